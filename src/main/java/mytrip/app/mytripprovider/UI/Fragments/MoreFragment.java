/*
 * Shows the provider's settings menu as a vertical list of fixed entries and routes each tap to a
 * screen or an action. onCreateView applies the app font, then builds the entry list, whose
 * numeric ids go to the adapter with the rows. A tap looks up the tapped entry's id, and
 * SwitchByIdItem dispatches on it: it switches the host activity's home pager, starts another
 * activity, opens the store listing or logs out. Login state is read from the "userJson"
 * preference, where the literal "0" means no signed-in user.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.HomeCategory;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripprovider.UI.Activites.HomeProviderActivity;
import mytrip.app.mytripprovider.UI.Activites.NotifcationsActivity;
import mytrip.app.mytripprovider.UI.Activites.SplashActivity;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerHomeCategory;

import org.json.JSONException;

public class MoreFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerHomeCategory adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more_customer, container, false);
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        SetHomeCategoryData();
    }

    /**
     * The click listener maps an adapter position back to an entry id through the same list given
     * to the adapter, so positions and ids need not match: position 8 holds id 10 and position 9
     * holds id 9.
     */
    private void setupRecyclerHomeCategory(final List<HomeCategory> homeCategories) {
        adapter = new RecyclerHomeCategory(getActivity(), homeCategories, R.layout.row_more_setting,
                -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                SwitchByIdItem(homeCategories.get(position).getId());
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Ids 1, 4 and 5 switch the host's home pager to pages 2, 1 and 3. Any id not listed here,
     * such as 0 or 11, falls to default and does nothing.
     */
    private void SwitchByIdItem(int id) {
        switch (id) {
            case 1:
                GoToHome(2);
                break;
            case 2:
                OpenFragmetMyProfileList();
                break;
            case 3:
                GoToNotificationActicity();
                break;
            case 4:
                GoToHome(1);
                break;
            case 5:
                GoToHome(3);
                break;
            case 6:
                OpenFragmetContact_Us();
                break;
            case 7:
                OpenFragmetAboutApp();
                break;

            case 8:
                OpenFragmetprivacy_policy();
                break;
            case 9:
                logOut();
                break;

            case 10:
                AppCustomer();
                break;
            default:
                break;

        }

    }

    /**
     * Tries the store app's market: link first. When no installed activity handles that scheme,
     * startActivity throws ActivityNotFoundException, and the same listing opens as an https web
     * page instead.
     */
    private void AppCustomer() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=mytrip.app.mytripapp")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=mytrip.app.mytripapp")));
        }
    }

    private void GoToNotificationActicity() {
        Intent intent = new Intent(getActivity(), NotifcationsActivity.class);
        startActivity(intent);
    }

    /**
     * Casts the host activity, so this fragment must be hosted by HomeProviderActivity. Any other
     * host throws ClassCastException when entry 1, 4 or 5 is tapped.
     */
    private void GoToHome(int page) {
        ((HomeProviderActivity) getActivity()).SetCurrentItemHome(page);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Returns null when the "userJson" preference is null or the literal "0" that logOut writes.
     * Otherwise Gson parses the stored JSON into a User, and that User replaces the empty one
     * created on the first line.
     */
    public User getUserDetails() {
        User user = new User();
        Gson gson = new Gson();
        String jsonText = AppPreferences.getString(getActivity(), "userJson");
        if (jsonText == null || TextUtils.equals("0", jsonText)) {
            return null;
        }
        user = gson.fromJson(jsonText, User.class);
        return user;
    }

    /**
     * With a stored user, asks for confirmation first. The positive button writes "0" to
     * "userJson" and clears "token", so later getUserDetails calls return null. It then starts
     * SplashActivity and finishes the host, so Back cannot return to it. The negative button does
     * nothing. Without a stored user, this only starts SplashActivity and leaves the host running.
     */
    public void logOut() {
        if (getUserDetails() != null) {
            AppErrorsManager.showSuccessDialog(getActivity(), getString(R.string.logout)
                    , getString(R.string.do_you_want_logout), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Gson gson = new Gson();
                            AppPreferences.saveString(getActivity(), "userJson", "0");
                            AppPreferences.saveString(getActivity(), "token", "");

                            Intent intent = new Intent(getActivity(), SplashActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Entries 2, 6, 7 and 8 each start ForgetPasswordActivity and differ only in the "tag" extra.
     * That extra is the localized text of a string resource, so the launched screen receives the
     * display text rather than a numeric id.
     */
    private void OpenFragmetAboutApp() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        intent.putExtra("tag", getResources().getString(R.string.Aboutapp));
        startActivity(intent);
    }
    private void OpenFragmetprivacy_policy() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        intent.putExtra("tag", getResources().getString(R.string.privacy_policy));
        startActivity(intent);
    }

    private void OpenFragmetContact_Us() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        intent.putExtra("tag", getResources().getString(R.string.ContactUs));
        startActivity(intent);
    }

    private void OpenFragmetMyProfileList() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        intent.putExtra("tag", getResources().getString(R.string.Profile));
        startActivity(intent);
    }

    /**
     * Ids are the dispatch keys for SwitchByIdItem, and list order is display order. Id 10 is
     * added before id 9, so the customer-app entry shows just above log out. Each label comes from
     * a string resource and each icon from a drawable.
     */
    private void SetHomeCategoryData() {
        List<HomeCategory> homeCategories = new ArrayList<>();
        homeCategories.add(new HomeCategory(1, getResources().getString(R.string.Home),
                R.drawable.ic_home_green));
        homeCategories.add(new HomeCategory(2, getResources().getString(R.string.Profile),
                R.drawable.ic_user_green));
        homeCategories.add(new HomeCategory(3, getResources().getString(R.string.Notifications),
                R.drawable.ic_notifications_green));
        homeCategories.add(new HomeCategory(4, getResources().getString(R.string.reservations),
                R.drawable.ic_reservations_green));
        homeCategories.add(new HomeCategory(5, getResources().getString(R.string.Offers),
                R.drawable.ic_offers_green));
        homeCategories.add(new HomeCategory(6, getResources().getString(R.string.ContactUs),
                R.drawable.ic_contact_us_green));
        homeCategories.add(new HomeCategory(7, getResources().getString(R.string.Aboutapp),
                R.drawable.ic_about_green));
        homeCategories.add(new HomeCategory(8, getResources().getString(R.string.PrivacyPolicy),
                R.drawable.ic_privce_green));
        homeCategories.add(new HomeCategory(10, getResources().getString(R.string.MyTripCustomerApp),
                R.drawable.logo));
        homeCategories.add(new HomeCategory(9, getResources().getString(R.string.LogOut),
                R.drawable.ic_logout_green));

        setupRecyclerHomeCategory(homeCategories);
    }
}
