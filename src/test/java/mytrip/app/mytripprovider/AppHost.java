package mytrip.app.mytripprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.UI.Activites.SplashActivity;
import mytrip.app.mytripprovider.webService.RetrofitService;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.server.BackendServer;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The host's part for the start runner and the tests: one backend stand-in per JVM on loopback,
 * the mytrip.server setting pointed at it before any app class loads, and the main looper run
 * until the app's network replies land.
 */
public final class AppHost {
    public static final BackendServer SERVER = startServer();

    private static BackendServer startServer() {
        BackendServer server = new BackendServer(0);
        server.start();
        System.setProperty("mytrip.server", server.baseUrl());
        return server;
    }

    private AppHost() {
    }

    /**
     * A test begins as a new process would: RetrofitWebService keeps its first caller's context in
     * a static map, which would outlive the test's application, and RootManager's values between
     * screens start unset.
     */
    public static void freshApp() {
        RootManager.backToMyListProfile = false;
        RootManager.Start_Date_Booking = RootManager.End_Date_Booking = "";
        RootManager.NameUser_Booking = RootManager.Mobile_Booking = "";
        RootManager.Payment_method = 1;
        RootManager.PlaceFeaturesFinal = new ArrayList<>();
        try {
            Field services = RetrofitWebService.class.getDeclaredField("mServices");
            services.setAccessible(true);
            ((Map<?, ?>) services.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the backend stand-in directly (test setup): form fields as name, value pairs. */
    public static JsonObject api(String method, String path, String token, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request.Builder request = new Request.Builder().url(SERVER.baseUrl() + "api/" + path)
                .method(method, method.equals("GET") ? null : body.build());
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a provider up on the stand-in and stores him as the app's logged-in user. */
    public static User loggedInProvider(String mobile) {
        Request request = new Request.Builder().url(SERVER.baseUrl() + "api/auth/signup")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"name\":\"Provider " + mobile
                        + "\",\"mobile\":\"" + mobile + "\",\"password\":\"secret1\",\"city_id\":\"1\",\"type\":\"2\"}"))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject user = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("User");
            AppPreferences.saveString(RuntimeEnvironment.getApplication(), "userJson", user.toString());
            return new Gson().fromJson(user, User.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A small real PNG picture (the stand-in takes only real pictures). */
    public static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2288cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Creates a place on the stand-in as its provider, as the add-place screen sends it (multipart,
     * with pictures): a chalet in Riyadh unless the name, value pairs say otherwise; returns its id.
     */
    public static int addPlace(String token, int pictures, String... fields) {
        Map<String, String> form = new LinkedHashMap<>();
        String[] base = {"price", "300", "city_id", "1", "special_for", "1", "category_id", "1", "address", "Road 1",
                "neighborhood", "Olaya", "people_count", "6", "description", "Quiet", "lat", "24.7200123", "lng", "46.6800123",
                "time_in", "14:00:00", "time_out", "12:00:00"};
        for (int i = 0; i < base.length; i += 2) form.put(base[i], base[i + 1]);
        for (int i = 0; i < fields.length; i += 2) form.put(fields[i], fields[i + 1]);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        form.forEach(body::addFormDataPart);
        for (int i = 0; i < pictures; i++) {
            body.addFormDataPart("image[]", "p" + i + ".png", RequestBody.create(MediaType.get("image/png"), png()));
        }
        Request request = new Request.Builder().url(AppHost.SERVER.baseUrl() + "api/places")
                .header("Authorization", "Bearer " + token).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("Place").get("id").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock going on 100 ms a turn, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the app as the launcher does and gives the screen the splash opens. */
    public static <T extends Activity> T start() {
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Waits for the activity to start another one, and starts that one as the system would. */
    public static <T extends Activity> T follow(Activity from) {
        return AppHost.<T>kept(from).get();
    }

    /** As follow, keeping the controller of the screen opened, so that a test can close it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> kept(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, next[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the collector frees what the reference points to once the main looper has run. */
    public static boolean freed(WeakReference<?> reference) {
        for (int i = 0; i < 10 && reference.get() != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.gc();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return reference.get() == null;
    }

    /**
     * A pull ends in the layout calling its OnRefreshListener once its spinner animation ends; view
     * animations don't run under Robolectric, so the call is made here.
     */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The list's row at this position, once the list has scrolled to it and laid it out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of this view of the app's dialog while it shows, else null. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Gives the stored user this token; an unknown one stands for a session that has expired on the server. */
    public static void useToken(String token) {
        JsonObject user = JsonParser.parseString(AppPreferences.getString(RuntimeEnvironment.getApplication(), "userJson")).getAsJsonObject();
        user.addProperty("access_token", token);
        AppPreferences.saveString(RuntimeEnvironment.getApplication(), "userJson", user.toString());
    }

    /** A line that drops: the failure's exception has no message, as okio's when a reply is cut off. */
    public static final Interceptor DROPPED = chain -> {
        throw new EOFException();
    };

    /**
     * The app's call of this name (every call when null) goes over a line that the interceptor
     * answers (a reply, or an IOException as from a dropped line); the app's other calls go on as
     * before. A null answer gives the real network back.
     */
    @SuppressWarnings("unchecked")
    public static void line(String call, Interceptor answer) {
        try {
            Field field = RetrofitWebService.class.getDeclaredField("mServices");
            field.setAccessible(true);
            Map<String, RetrofitService> services = (Map<String, RetrofitService>) field.get(null);
            services.clear();
            if (answer == null) return;
            RetrofitService app = RetrofitWebService.getService(RuntimeEnvironment.getApplication());
            RetrofitService other = new Retrofit.Builder().baseUrl(RootManager.URL)
                    .client(new OkHttpClient.Builder().addInterceptor(answer).build())
                    .addConverterFactory(GsonConverterFactory.create()).build().create(RetrofitService.class);
            services.put(RootManager.URL, (RetrofitService) Proxy.newProxyInstance(RetrofitService.class.getClassLoader(),
                    new Class<?>[]{RetrofitService.class},
                    (proxy, method, args) -> method.invoke(call == null || method.getName().equals(call) ? other : app, args)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until every network call of the app has answered and its callback has
     * run (OkHttp counts a call as running until Retrofit has posted its callback).
     */
    public static void repliesLand() {
        Dispatcher calls;
        try {
            Field services = RetrofitWebService.class.getDeclaredField("mServices");
            services.setAccessible(true);
            Object handler = Proxy.getInvocationHandler(((Map<?, ?>) services.get(null)).get(RootManager.URL));
            Field retrofit = handler.getClass().getDeclaredField("this$0");
            retrofit.setAccessible(true);
            calls = ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idleUntil(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's message dialog to show this text, and closes it. */
    public static void closeMessage(String message) {
        try {
            idleUntil(() -> message.equals(dialogText(R.id.text_body_error_dialog)));
        } catch (AssertionError e) {
            assertEquals(message, dialogText(R.id.text_body_error_dialog));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The texts a user sees on the screen, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) texts.add(shown.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
