package mytrip.app.mytripprovider.UI.Activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Fragments.AboutAppFragment;
import mytrip.app.mytripprovider.UI.Fragments.ContactUsFragment;
import mytrip.app.mytripprovider.UI.Fragments.ForgetPasswordFragment;
import mytrip.app.mytripprovider.UI.Fragments.MyProfileListFragment;
import mytrip.app.mytripprovider.UI.Fragments.PrivacyPolicyFragment;

/**
 * Hosts one fragment at a time in R.id.fragment: the "tag" extra (a localized title) picks the
 * first one: about, privacy policy, contact, profile, or else the forgotten-password form.
 */
public class ForgetPasswordActivity extends AppCompatActivity {
    TextView toolbarNameTxt;
    FrameLayout layout_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_forget_password);
        FontManager.applyFont(this, findViewById(R.id.layout));
        RootManager.backToMyListProfile = false;
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String tag = getIntent().getStringExtra("tag");
        Fragment fragment;
        if (TextUtils.equals(tag, getResources().getString(R.string.Aboutapp))) {
            fragment = new AboutAppFragment();
        } else if (TextUtils.equals(tag, getResources().getString(R.string.privacy_policy))) {
            fragment = new PrivacyPolicyFragment();
        } else if (TextUtils.equals(tag, getResources().getString(R.string.ContactUs))) {
            fragment = new ContactUsFragment();
        } else if (TextUtils.equals(tag, getResources().getString(R.string.Profile))) {
            fragment = new MyProfileListFragment();
        } else {
            fragment = new ForgetPasswordFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    public void SetTitleToolbar(String title) {
        toolbarNameTxt.setText(title);
    }

    /**
     * The profile screens, edit profile and change password set backToMyListProfile, so Back
     * from them returns to the profile list instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (RootManager.backToMyListProfile) {
            RootManager.backToMyListProfile = false;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new MyProfileListFragment()).commit();
        } else {
            super.onBackPressed();
        }
    }
}
