/*
 * Shows a splash screen for three seconds, then asks the server for install data through Retrofit;
 * when the reply's status is "success" it stores that data in preferences under "install" and
 * opens the next screen. The next screen depends on the user JSON saved under "userJson": no user
 * leads to login, a user with both city id and mobile null leads to registration, and any other
 * user goes to the provider home. The error status, the fail status, a non-200 code and a network
 * failure each show a dialog whose callback runs the install request again. The handler field
 * links onCreate, which posts the delayed request, with onDestroy, which cancels it.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.InstallClass;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.InstallResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private Handler handler;

    String json = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the layout is inflated after the language has been
        // applied.
        AppLanguage.setContentLang(this);
        // The window is made fullscreen by flag only below API 16; newer versions keep the default
        // window.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_splash);

        FontManager.applyFont(this, findViewById(R.id.layout));


        Gson g = new Gson();
        // May hold null or the string "0" when no user is stored; getUserDetails treats both as no
        // user.
        json= AppPreferences.getString(getApplicationContext(), "userJson");

        // Bound to the main looper, so the delayed request starts on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // Waits 3000 ms before the first install request; onDestroy removes this task if it has
        // not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                GetInstallWebService();

            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // A user who leaves, or a rotation that makes a new splash, drops the request still
        // waiting to start, so it never runs for a screen that is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }




    /**
     * Returns the saved user parsed by Gson, or null when nothing is stored or the stored value is
     * the string "0". Example: a saved "0" returns null, which sends the splash to the login
     * screen.
     */
    public User getUserDetails(){
        User user = new User();
        Gson g = new Gson();
        String userJson = AppPreferences.getString(this, "userJson");


        if (userJson != null && !TextUtils.equals("0", userJson)) {

            user = g.fromJson(userJson, User.class);
            return user;
        }
        return null;
    }

    private void GetUserProfile(String userId) {
    }


    private void GetInstallWebService() {

        // The request runs asynchronously; on Android, Retrofit delivers onResponse or onFailure
        // on the main thread, so the UI calls below are allowed there.
        RetrofitWebService.getService(this).GetInstall().enqueue(new Callback<InstallResponse>() {
            @Override
            public void onResponse(Call<InstallResponse> call, Response<InstallResponse> response) {

                Log.e("response",response.toString());

                // Only HTTP 200 reads the body; any other code goes to the final dialog, which
                // shows the HTTP reason phrase.
                if (response.code()==200){

                    // Read before the status is checked, so both the error and fail branches can
                    // show the server's message.
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());


                    if ("success".equals(response.body().getStatus().getStatus())){
                        InstallClass data = response.body().data;

                        // Serialized again so other screens can read the install data back from
                        // preferences as a JSON string.
                        String install = new Gson().toJson(data);

                        AppPreferences.saveString(SplashActivity.this,"install",install);

                        if (!install.isEmpty()) {


                            // The saved JSON is parsed here only to test whether a user exists,
                            // and is parsed again on the next line to use it.
                            if (getUserDetails()!=null) {

                                User userDetails = getUserDetails();


                                // A user with neither a city id nor a mobile number is sent to
                                // finish registration; if either one is set, the user goes to the
                                // home screen.
                                if (userDetails.getCity_id() == null && userDetails.getMobile() == null) {

                                    Intent intent = new Intent(getApplicationContext(),RegisterActivity.class);
                                    startActivity(intent);
                                    // finish removes the splash, so Back from the next screen does
                                    // not return here.
                                    finish();
                                } else {

                                    Intent intent = new Intent(getApplicationContext(), HomeProviderActivity.class);
                                    startActivity(intent);
                                    finish();

                                }

                            }
                            else {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }





                    } else if ("error".equals(response.body().getStatus().getStatus())){

                        // The callback repeats the whole install request when the dialog reports
                        // done, so a retry restarts from the network call.
                        AppErrorsManager.showCustomErrorDialog(SplashActivity.this, getResources().getString(R.string.error), message, new InstallCallback() {
                            @Override
                            public void onStatusDone(String status) {
                                GetInstallWebService();
                            }
                        });

                    } else if ("fail".equals(response.body().getStatus().getStatus())){


                        AppErrorsManager.showCustomErrorDialog(SplashActivity.this, getResources().getString(R.string.error), message, new InstallCallback() {
                            @Override
                            public void onStatusDone(String status) {
                                GetInstallWebService();
                            }
                        });




                    }
                } else {
                    // Appending "" turns a null reason phrase into the text "null" rather than
                    // passing null to the dialog.
                    AppErrorsManager.showCustomErrorDialog(SplashActivity.this, getResources().getString(R.string.error), response.message() + "", new InstallCallback() {
                        @Override
                        public void onStatusDone(String status) {
                            GetInstallWebService();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<InstallResponse> call, Throwable t) {
                Log.e("response", "" + t.getMessage());

                // Called for network or conversion failures; t.getMessage() can be null and is
                // passed to the dialog unchanged.
                AppErrorsManager.showCustomErrorDialog(SplashActivity.this, getResources().getString(R.string.error), t.getMessage(), new InstallCallback() {
                    @Override
                    public void onStatusDone(String status) {
                        GetInstallWebService();
                    }
                });
            }
        });
    }


}
