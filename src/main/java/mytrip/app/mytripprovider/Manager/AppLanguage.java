package mytrip.app.mytripprovider.Manager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The content language, "ar" or "en", kept under the preference "language".
 */
public class AppLanguage {
    private static final String KEY = "language";

    /**
     * Applies the saved language to the context's resources; called before setContentView.
     */
    public static void setContentLang(Context context) {
        Locale locale = new Locale(getLanguage(context));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * The saved code, else "ar" on an Arabic device and "en" otherwise; never null.
     */
    public static String getLanguage(Context context) {
        String code = AppPreferences.getString(context, KEY);
        if (code != null) return code;
        return "ar".equals(Locale.getDefault().getLanguage()) ? "ar" : "en";
    }

    public static void saveLanguage(Context context, String code) {
        AppPreferences.saveString(context, KEY, code);
    }
}
