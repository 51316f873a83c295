/*
 * Feeds strings to a Spinner and draws both the selected view and the dropdown rows in a Cairo
 * font from the assets, with white text. The first entry is disabled so it can serve as a hint.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import mytrip.app.mytripprovider.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    Typeface font;
    public SpinnerAdapter(Context context, int textViewResourceId,
                               List<String> objects) {
        super(context, textViewResourceId, objects);

        // The font is loaded once per adapter rather than once per row.
        font = Typeface.createFromAsset(getContext().getAssets(), "fonts/cairo_regular.ttf");
    }


    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        // This cast holds only when the item layout's root view is a TextView.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setTypeface(font);
        if (position == 0) {
            tv.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        } else {
            tv.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        }
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setTypeface(font);
        if (position == 0) {
            tv.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        } else {
            tv.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        }
        return tv;
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled first entry cannot be picked from the dropdown, though the Spinner can still
        // show it as the current selection.
        if (position == 0) {
            // Disable the first item from Spinner
            // First item will be use for hint
            return false;
        } else {
            return true;
        }
    }
}
