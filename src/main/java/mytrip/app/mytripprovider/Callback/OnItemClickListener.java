package mytrip.app.mytripprovider.Callback;

import android.view.View;

import org.json.JSONException;

import java.io.FileNotFoundException;

/**
 * Row click; position is the adapter position, or the place id for the offer and place lists.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position) throws JSONException, FileNotFoundException;
}
