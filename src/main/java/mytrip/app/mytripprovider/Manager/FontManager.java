package mytrip.app.mytripprovider.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontManager {
    private static Typeface font;

    /**
     * Sets the bundled font on every TextView (buttons and edit texts included) under root,
     * keeping each one's bold/italic style.
     */
    public static void applyFont(Context context, View root) {
        if (root == null) return;
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");
        }
        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            Typeface old = textView.getTypeface();
            textView.setTypeface(font, old != null ? old.getStyle() : Typeface.NORMAL);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(context, group.getChildAt(i));
            }
        }
    }

    /**
     * Opens the share chooser with the text followed by the picture's address.
     */
    public static void shareImageProfile(String imageUrl, String text, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + imageUrl);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
