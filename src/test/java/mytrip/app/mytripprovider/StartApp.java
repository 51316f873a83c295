package mytrip.app.mytripprovider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import mytrip.app.mytripprovider.Hellper.InstallPreference;
import mytrip.app.mytripprovider.Medol.Install.InstallClass;
import mytrip.app.mytripprovider.UI.Activites.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start here (README): the backend stand-in on loopback, then the launcher activity
 * under Robolectric, following each screen the app opens and printing what it shows; the last
 * screen is saved as target/screenshots/start.png. Not a test: the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + AppHost.SERVER.baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // A screen that finished itself has opened the next one: follow it, and let it load.
        do {
            screen = AppHost.follow(screen);
            InstallClass install = InstallPreference.GetInstall(screen);
            if (install != null) System.out.println("install data stored: " + install.Cities.size() + " cities, "
                    + install.Categories.size() + " categories, " + install.Utilities.size() + " utilities");
            long settled = System.currentTimeMillis() + 2000;
            AppHost.idleUntil(() -> System.currentTimeMillis() > settled);
            print(screen);
        } while (screen.isFinishing());
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen saved to " + file);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
