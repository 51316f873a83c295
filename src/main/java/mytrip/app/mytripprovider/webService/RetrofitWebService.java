/*
 * Builds and caches one generated RetrofitService per base URL. getService checks for
 * RootManager.URL and, on first use, runs the private constructor, which sets up Gson, an OkHttp
 * client with a header interceptor, and Retrofit, then stores the service in the static map. The
 * interceptor reads the stored user from preferences on every request, so a token saved or cleared
 * later applies without rebuilding the client.
 */
package mytrip.app.mytripprovider.webService;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Install.User;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitWebService {
  private static final String TAG = RetrofitWebService.class.getSimpleName();
  /**
   * Static cache keyed by base URL; only the constructor fills it.
   */
  private static final Map<String, RetrofitService> mServices = new HashMap<>();

  private Context context;

  public User getUserDetails() {
    String userString = AppPreferences.getString(context, "userJson");

    // A missing value and the string "0" both mean no stored user, and the result is null.
    if (userString != null && !TextUtils.equals("0", userString)) {
      return new Gson().fromJson(userString, User.class);

    } else return null;
  }

  private RetrofitWebService(String url, final Context context) {


    // Lenient Gson accepts JSON that strict parsing would reject.
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    this.context = context;
    // Created but never attached to the client
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


    OkHttpClient client = new OkHttpClient.Builder()
            .writeTimeout(3, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(new Interceptor() {
              @Override
              public Response intercept(Chain chain) throws IOException {
                Request request;
                // The user is read twice per request. Only when a user is stored is the Bearer
                // token added; Accept and X-localization go on every request.
                if (getUserDetails() != null) {
                  request = chain.request().newBuilder()
                          .addHeader("Accept", "application/json")
                          .addHeader("X-localization", AppLanguage.getLanguage(context) + "")
                          .addHeader("Authorization", "Bearer " + getUserDetails().getAccess_token())
                          .build();
                } else {
                  request = chain.request().newBuilder()
                          .addHeader("Accept", "application/json")
                          .addHeader("X-localization", AppLanguage.getLanguage(context) + "")
                          .build();
                }
                return chain.proceed(request);
              }


            })
            .build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    // The constructed object itself is discarded, but the interceptor keeps a reference to it, so
    // it lives as long as the cached service.
    mServices.put(url, retrofit.create(RetrofitService.class));


  }

  public static RetrofitService getService(Context context) {
    // The first caller builds and registers the service. Later callers get the same instance,
    // which keeps the application context only, so no activity outlives its screen in the map.
    if (mServices.get(RootManager.URL) == null) {
      new RetrofitWebService(RootManager.URL, context.getApplicationContext());
    }
    return mServices.get(RootManager.URL);
  }


  /**
   * Logs the response, reports a failure to the callback and returns null.
   */
  public static <T> T getBody(Callback<?> callback, Call call, retrofit2.Response<?> response) {

      Log.d(TAG,response.toString());
      // This runs for every response passed in, whatever its content, and the caller always gets
      // null.
      callback.onFailure(call, new Throwable("Body is null or statusToasts not \"done\""));
      return null;
  }

  /**
   * Log call failure to console.
   *
   * @param t throwable we're logging
   */
  public static void log(Throwable t) {
    // Falls back to toString() when the throwable has no message, so a line is still logged.
    Log.e(TAG, t.getMessage() != null ? t.getMessage() : t.toString());
  }

}
