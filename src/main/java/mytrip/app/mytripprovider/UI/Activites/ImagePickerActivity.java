/*
 * A pass-through screen with no layout of its own. onCreate either launches the system
 * ACTION_GET_CONTENT picker for images or finishes at once. onActivityResult relays the answer and
 * then finishes, so every path ends the activity with a result for its caller.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Picks one picture for AddPlaceActivity. Option 1 (the only one sent) opens the gallery; the
 * chosen picture's Uri goes back under "path".
 */
public class ImagePickerActivity extends AppCompatActivity {
    static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent, the default of -1 falls into the cancel branch, just like any
        // option other than 1.
        if (getIntent().getIntExtra("image_picker_option", -1) == 1) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("path", data.getData()));
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
