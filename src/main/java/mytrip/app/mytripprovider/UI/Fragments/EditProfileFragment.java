/*
 * Read-only profile screen that first shows the user cached in preferences and then refreshes it
 * from the server. getUserDetails parses the JSON saved under "userJson". GetMyProfileWebService
 * fetches the profile, writes it back under the same key and redraws. SetDataToView copies each
 * non-empty field into its TextView. The loader is looked up on the host activity, and the host
 * must be a ForgetPasswordActivity for the toolbar cast.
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

public class EditProfileFragment extends Fragment {


    RecyclerView recyclerView;
    TextView text_name, text_email, text_phone, text_city, text_address, text_date, text_gender;
    RecyclerHomeCategory adapter;
    MKLoader mkLoader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_my_profile_show, container, false);
        RootManager.backToMyListProfile = true;
        initSetUp(mView);
        return mView;

    }

    private void initSetUp(View mView) {

        recyclerView = mView.findViewById(R.id.recyclerView);


        text_name = mView.findViewById(R.id.text_name);
        text_email = mView.findViewById(R.id.text_email);
        text_phone = mView.findViewById(R.id.text_phone);
        text_city = mView.findViewById(R.id.text_city);
        text_address = mView.findViewById(R.id.text_address);
        text_date = mView.findViewById(R.id.text_date);
        text_gender = mView.findViewById(R.id.text_gender);


        // Taken from the activity layout rather than from mView.
        mkLoader = getActivity().findViewById(R.id.mkLoader);

        ((ForgetPasswordActivity) getActivity()).SetTitleToolbar(getResources().getString(R.string.Profile));


        // Cached data is drawn at once so the screen is not blank while the request below runs;
        // the request is made even when nothing is cached.
        if (getUserDetails() != null) {
            SetDataToView(getUserDetails());
        }

        GetMyProfileWebService();

    }

    private void GetMyProfileWebService() {

        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).GetProfile().enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The loader is the activity's, so it is hidden even after the user left.
                if (!isAdded()) {
                    mkLoader.setVisibility(View.GONE);
                    return;
                }

                if (response.code() == 200) {

                    String statusMessage = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {

                        User mUser = response.body().getUser();

                        // The cache is replaced with the serialized server user before the views
                        // are updated, so the next visit starts from this copy.
                        String userJson = new Gson().toJson(mUser);

                        AppPreferences.saveString(getActivity(), "userJson", userJson);

                        if (!userJson.isEmpty()) {
                            SetDataToView(mUser);
                        }


                    } else if ("error".equals(response.body().getStatus().getStatus())) {


                        AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), statusMessage);

                    } else if ("fail".equals(response.body().getStatus().getStatus())) {

                        AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), statusMessage);

                    }

                } else {

                    // For non-200 responses the message comes from the error body, unlike the
                    // contact screen, which uses the HTTP reason phrase.
                    AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));

                }

                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (!isAdded()) {
                    mkLoader.setVisibility(View.GONE);
                    return;
                }

                AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);

            }
        });

    }

    private void SetDataToView(User mUser) {

        // Each field is written only when non-empty, so a blank server value keeps whatever the
        // cached pass or the layout already showed.
        if (!TextUtils.isEmpty(mUser.getName())) {
            text_name.setText("" + mUser.getName());
        }

        if (!TextUtils.isEmpty(mUser.getEmail())) {
            text_email.setText("" + mUser.getEmail());
        }

        if (!TextUtils.isEmpty(mUser.getMobile())) {
            text_phone.setText("" + mUser.getMobile());
        }


        if (!TextUtils.isEmpty(mUser.getCity_id())) {
            // The city is shown as its raw id value.
            text_city.setText("" + mUser.getCity_id());
        }

        if (!TextUtils.isEmpty(mUser.getAddress())) {
            text_address.setText("" + mUser.getAddress());
        }

        if (!TextUtils.isEmpty(mUser.getDob())) {
            text_date.setText("" + mUser.getDob());
        }

        if (!TextUtils.isEmpty(mUser.getGender())) {
            text_gender.setText("" + mUser.getGender());
        }


    }


    public User getUserDetails() {
        User entity = new User();
        Gson userDetailGson = new Gson();
        String userDataValue = AppPreferences.getString(getActivity(), "userJson");
        // Both null and the string "0" count as no saved user, and the method then returns null so
        // that callers skip drawing.
        if (userDataValue != null && !TextUtils.equals("0", userDataValue)) {
            entity = userDetailGson.fromJson(userDataValue, User.class);
            return entity;

        } else {

            return null;

        }


    }
}
