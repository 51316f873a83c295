package mytrip.app.mytripprovider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mytrip.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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

    /** Runs the main looper, its clock going on 100 ms a turn, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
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

    /** Waits for the activity to start another one, and starts that one as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
