package mytrip.app.mytripprovider.Manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file; a missing key reads as null.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "mytrip_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
