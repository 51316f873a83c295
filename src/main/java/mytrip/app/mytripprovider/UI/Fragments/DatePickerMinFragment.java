/*
 * Date dialog that limits the choice to between eighty years ago and today and writes the picked
 * date, as yyyy-MM-dd, into the activity's EditText with id DateTxt. The host activity must
 * contain that view, because onDateSet looks it up there.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mytrip.app.mytripprovider.R;

public class DatePickerMinFragment extends DialogFragment implements  DatePickerDialog.OnDateSetListener {

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog limited to the last 80 years and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),DatePickerDialog.THEME_HOLO_LIGHT,this,1999,1,1);
        // The picker opens on 1999 with month index 1, and Calendar counts months from zero, so
        // that is February 1. One Calendar is reused: subtracting 80 years gives the minimum, and
        // adding them back gives today as the maximum.
        c.add(Calendar.YEAR, -80);
        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        c.add(Calendar.YEAR, 80);
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dialog;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onDateSet(DatePicker view, int y, int m, int d) {
        Calendar calendar = Calendar.getInstance();
        // Clearing to the epoch first zeroes the milliseconds, which set(...) leaves alone.
        calendar.setTimeInMillis(0);
        calendar.set(y, m, d, 0, 0, 0);
        Date chosenDate = calendar.getTime();

        // A fixed US English locale keeps the digits ASCII on any device; for example, y=2000,
        // m=0, d=5 gives 2000-01-05.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "US"));
        String mdate = dateFormat.format(chosenDate);

        Log.e("yea//",""+mdate);
        EditText pickerText = getActivity().findViewById(R.id.DateTxt);
        pickerText.setText(mdate);
        pickerText.setError(null);
    }

}
