/*
 * Shows the signed-in user's profile, first from the user JSON cached in preferences and then from
 * a fresh web-service request. A successful response is turned back into JSON with Gson, written
 * to the same "userJson" key and shown. Responses with an error or fail status, non-200 codes and
 * network failures each open an error dialog. The loader belongs to the host activity: it is shown
 * before the request and hidden on every callback path. The host must be a ForgetPasswordActivity,
 * since its toolbar title is set through a cast.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerHomeCategory;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileFragment extends Fragment {

    RecyclerView recyclerView;

    RecyclerHomeCategory adapter;

    TextView text_name;
    TextView text_email;
    TextView text_phone;
    TextView text_city;
    TextView text_address;
    TextView text_date;
    TextView text_gender;
    MKLoader mkLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Set on every view creation, before any data is loaded or requested.
        RootManager.backToMyListProfile = true;
        initSetUp(v);
        return v;
    }

    private void initSetUp(View v) {

        recyclerView = v.findViewById(R.id.recyclerView);

        text_name = v.findViewById(R.id.text_name);
        text_email = v.findViewById(R.id.text_email);
        text_phone = v.findViewById(R.id.text_phone);
        text_city = v.findViewById(R.id.text_city);
        text_address = v.findViewById(R.id.text_address);
        text_date = v.findViewById(R.id.text_date);
        text_gender = v.findViewById(R.id.text_gender);
        // Looked up in the activity's view, not in this fragment's layout, so the loader sits
        // outside the fragment and outlives it.
        mkLoader = getActivity().findViewById(R.id.mkLoader);

        ((ForgetPasswordActivity) getActivity()).SetTitleToolbar(getResources().getString(R.string.Profile));

        // Cached data fills the screen at once so it is not blank while the request runs;
        // getUserDetails returns null when nothing usable is stored.
        if (getUserDetails() != null)
            SetDataToView(getUserDetails());
        // The network refresh runs every time, even when cached data was already shown.
        GetMyProfileWebService();


    }

    private void GetMyProfileWebService() {
        mkLoader.setVisibility(View.VISIBLE);

        RetrofitWebService.getService(getActivity()).GetProfile().enqueue
                (new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call,
                                           Response<LoginResponse> response) {
                        // The loader is the activity's, so it is hidden even after the user left.
                        if (!isAdded()) {
                            mkLoader.setVisibility(View.GONE);
                            return;
                        }
                        // Only a 200 response has its body read. The status text then picks the
                        // branch, and a status other than success, error or fail does nothing.
                        if (response.code() == 200) {
                            // Read once here, before the status check, so both the error and fail
                            // branches can show the same server message.
                            String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                            if ("success".equals(response.body().getStatus().getStatus())) {
                                User user = response.body().getUser();

                                // save data user to SharedPreferences
                                String userJson = new Gson().toJson(user);
                                // Saved before it is displayed, so the next time this screen opens
                                // the cached path shows this newer data.
                                AppPreferences.saveString(getActivity(), "userJson", userJson);
                                if (!userJson.isEmpty())
                                    SetDataToView(user);

                            } else if ("error".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(),
                                        getResources().getString(R.string.error), message);

                            } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(),
                                        getResources().getString(R.string.error), message);

                            }


                        } else {  // Response code other than 200
                            // The message comes from the error body, since a non-200 response
                            // carries no parsed body.
                            AppErrorsManager.showCustomErrorDialog(getActivity(),
                                    getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));

                        }
                        // Reached after every status branch and after the non-200 branch, so the
                        // loader is hidden in each of those cases.
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Same guard as in onResponse: hide the activity's loader, but skip
                        // resources and dialogs once the fragment is detached.
                        if (!isAdded()) {
                            mkLoader.setVisibility(View.GONE);
                            return;
                        }
                        AppErrorsManager.showCustomErrorDialog(getActivity(),
                                getResources().getString(R.string.error), t.getMessage() + "");
                        mkLoader.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Each view is written only when its source string is non-empty, so an empty field keeps what
     * the view already showed, such as the cached value. The city name comes from the nested city
     * object but is gated on city_id. A gender of "1" shows the male string and "2" the female
     * string; any other value leaves the gender view as it was.
     */
    private void SetDataToView(User user) {

        if (!TextUtils.isEmpty(user.getName()))
            text_name.setText(user.getName() + "");
        if (!TextUtils.isEmpty(user.getEmail()))
            text_email.setText(user.getEmail() + "");
        if (!TextUtils.isEmpty(user.getMobile()))
            text_phone.setText(user.getMobile() + "");
        if (!TextUtils.isEmpty(user.getCity_id()))
            text_city.setText(user.getCity().getFinal_name() + "");
        if (!TextUtils.isEmpty(user.getAddress()))
            text_address.setText(user.getAddress() + "");
        if (!TextUtils.isEmpty(user.getDob()))
            text_date.setText(user.getDob() + "");
        if (!TextUtils.isEmpty(user.getGender())) {
            if (!TextUtils.isEmpty(user.getGender())) {
                if (TextUtils.equals("1", user.getGender())) {
                    text_gender.setText(getResources().getString(R.string.male) + "");
                } else if (TextUtils.equals("2", user.getGender())) {
                    text_gender.setText(getResources().getString(R.string.female) + "");
                }
            }
        }
    }

    // Read User details
    public User getUserDetails() {
        // A stored value that is null or exactly "0" counts as no cached user and gives null.
        // Otherwise Gson parses the JSON into a User, which replaces the empty one made here.
        User user = new User();
        Gson gson = new Gson();
        String json = AppPreferences.getString(getActivity(), "userJson");
        if (json == null || TextUtils.equals("0", json)) {
            return null;
        }
        return user = gson.fromJson(json, User.class);
    }
}
