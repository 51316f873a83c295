/*
 * Shows a profile menu with four entries (profile, edit profile, change password, language) in a
 * RecyclerView and routes each tap by the entry's id. SetHomeCategoryData builds the entries and
 * passes them to RecyclerHomeCategory. Its click callback maps the tapped position back to an id,
 * and SwitchByIdItem dispatches on that id. Profile and change password replace the activity's
 * R.id.fragment container, edit profile starts RegisterActivity, and language opens a dialog that
 * changes the locale and restarts at SplashActivity. The host must be a ForgetPasswordActivity
 * because of the toolbar cast.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.HomeCategory;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripprovider.UI.Activites.RegisterActivity;
import mytrip.app.mytripprovider.UI.Activites.SplashActivity;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerHomeCategory;

import org.json.JSONException;

public class MyProfileListFragment extends Fragment {


    RecyclerView recyclerView;

    RecyclerHomeCategory adapter;

    public MyProfileListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // The font is applied to the whole inflated tree before the list is set up.
        FontManager.applyFont(getActivity(), v);
        initSetUp(v);
        return v;
    }

    private void initSetUp(View v) {

        recyclerView = v.findViewById(R.id.recyclerView);

        ((ForgetPasswordActivity) getActivity()).SetTitleToolbar(getResources().getString(R.string.Profile));

        SetHomeCategoryData();
    }

    private void setupRecyclerHomeCategory(final List<HomeCategory> homeCategories) {
        // The click callback reads the id from the same list the adapter shows, so positions and
        // ids stay in step: a tap at position 2 gives id 3, which opens change password.
        adapter = new RecyclerHomeCategory(getActivity(), homeCategories, R.layout.row_my_profile,
                -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                SwitchByIdItem(homeCategories.get(position).getId());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void SwitchByIdItem(int id) {
        // Keys must match the ids given in SetHomeCategoryData; any other id falls through and
        // does nothing.
        switch (id) {
            case 1: // Profile
                OpenFragmentMyProfile();
                break;
            case 2: // Edit Profile
                OpenActivityRegisterActivity();
                break;
            case 3:  // Change Password
                OpenFragmetChangePassword();
                break;
            case 4:  // Change Language
                openDialogLanguage();
                break;
        }
    }

    private void OpenActivityRegisterActivity() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    private void OpenFragmetChangePassword() {
        Fragment fragment = new ChangePasswordFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        // Replace removes this menu from the container, and since addToBackStack is not called the
        // transaction is not recorded on the back stack.
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    private void OpenFragmetMyProfileList() {
    }

    private void OpenFragmentMyProfile() {
        Fragment fragment = new MyProfileFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        // Same replace pattern as change password, with an empty argument bundle.
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    private void SetHomeCategoryData() {
        List<HomeCategory> homeCategories = new ArrayList<>();

        // The ids 1 to 4 given here are the keys SwitchByIdItem switches on, and the list order
        // sets the on-screen order.
        homeCategories.add(new HomeCategory(1, getResources().getString(R.string.Profile) + "", R.drawable.ic_user_green));
        homeCategories.add(new HomeCategory(2, getResources().getString(R.string.editProfile) + "", R.drawable.ic_user_edit));
        homeCategories.add(new HomeCategory(3, getResources().getString(R.string.ChangePassword) + "", R.drawable.ic_password));
        homeCategories.add(new HomeCategory(4, getResources().getString(R.string.Language) + "", R.drawable.ic_language));

        setupRecyclerHomeCategory(homeCategories);
    }

    public void openDialogLanguage() {
        // Inflated with a null root because the dialog provides the parent through setView.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.select_language_dialog, null);
        final AlertDialog languageDialog = new AlertDialog.Builder(getActivity()).create();
        RelativeLayout layout_dialog = v.findViewById(R.id.layout_dialog);
        // Fonts are applied only inside layout_dialog, not to the whole inflated view.
        FontManager.applyFont(getActivity(), layout_dialog);
        languageDialog.setView(v);

        v.findViewById(R.id.arabicBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locale is applied to the current resources first and then saved for later
                // launches. The app then restarts at SplashActivity with CLEAR_TOP, which removes
                // activities above an existing SplashActivity in the task if one is present.
                changeLang("ar");
                AppLanguage.saveLanguage(getActivity(), "ar");
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                languageDialog.dismiss();
            }
        });

        v.findViewById(R.id.englishBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the Arabic button, with "en".
                changeLang("en");
                AppLanguage.saveLanguage(getActivity(), "en");
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                languageDialog.dismiss();
            }
        });
        languageDialog.show();
    }

    public void changeLang(String lang) {
        // An empty code returns without changing anything. Otherwise the locale becomes the
        // process-wide default, and a fresh Configuration holding only that locale is pushed into
        // the activity's resources.
        if (lang.equalsIgnoreCase("")) return;
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getActivity().getResources().updateConfiguration(config,
                getActivity().getResources().getDisplayMetrics());
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
