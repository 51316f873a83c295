/*
 * Hosts a step-by-step reservation flow for one place passed in as JSON. Creating it resets the
 * shared booking dates and step list held in RootManager, then opens StepOneFragment. The steps
 * can reach the place through getPlaces. Back presses walk backwards through
 * RootManager.fragmentList before leaving the screen.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.util.ArrayList;

import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Fragments.StepsFragmets.StepOneFragment;

public class CreateReservationActivity extends AppCompatActivity implements View.OnClickListener {
    FrameLayout layout_back;
    TextView toolbarNameTxt;
    /**
     * Starts as an empty Places, so getPlaces never returns null; a missing or empty "str_plces"
     * extra keeps this default.
     */
    Places places = new Places();

    public User getUserDetails() {
        User user = new User();
        Gson gson = new Gson();
        String json = AppPreferences.getString(getApplicationContext(), "userJson");
        if (json != null && !TextUtils.equals("0", json)) {
            user = gson.fromJson(json, User.class);
        } else {
            return null;
        }
        return user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_create_reservation);
        FontManager.applyFont(this, findViewById(R.id.layout));
        String str_plces = getIntent().getStringExtra("str_plces");
        if (!TextUtils.isEmpty(str_plces)) {
            places = new Gson().fromJson(str_plces, Places.class);
        }
        // These RootManager values are static, so they are cleared on every start to keep an
        // earlier reservation's dates, services and steps from carrying over.
        RootManager.Start_Date_Booking = "";
        RootManager.End_Date_Booking = "";
        RootManager.PlaceFeaturesFinal = new ArrayList<>();
        RootManager.fragmentList = new ArrayList<>();
        init();
    }

    public Places getPlaces() {
        return places;
    }

    private void init() {
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        toolbarNameTxt.setText("" + getResources().getString(R.string.Createareservation));
        openFragment(new StepOneFragment());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    /**
     * Replaces the current step without adding it to the back stack or to fragmentList, so back
     * navigation depends only on what fragmentList holds.
     */
    public void openFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.replace(R.id.fragment, fragment).commit();

    }

    @Override
    public void onBackPressed() {
        // Step back through the reservation steps before leaving the screen
        if (RootManager.fragmentList.size() <= 1) {
            super.onBackPressed();
        } else {
            // With one step or an empty list, the screen closes. Otherwise, with three steps
            // listed for example, the third is removed and the second is shown again.
            RootManager.fragmentList.remove(RootManager.fragmentList.size() - 1);
            openFragment(RootManager.fragmentList.get(RootManager.fragmentList.size() - 1));
        }
    }
}
