package mytrip.app.mytripprovider.Callback;

import android.view.View;

import org.json.JSONException;

import java.io.FileNotFoundException;

/**
 * Row click that names the action tapped ("view", "edit", "accept", "reject", "delete").
 */
public interface OnItemClickTagListener {
    void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException;
}
