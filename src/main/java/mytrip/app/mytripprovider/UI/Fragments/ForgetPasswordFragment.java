/*
 * First step of password recovery: the user enters a phone number, the server is asked to start a
 * reset, and on success the screen is swapped for ResetFragment carrying that number. onClick
 * sends the button tap to ForgetPasswordWebService. That method validates the input, shows the
 * activity's loader and handles the reply. ToggleForgetChickUp runs only after the success dialog
 * is closed.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordFragment extends Fragment implements View.OnClickListener {
    MKLoader mkLoader;
    EditText phoneEditText;
    Button btn_send;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_forget_password,container,false);

        initView(mView);

        return mView;
    }

    private void initView(View mView) {


        // The loader belongs to the host activity's layout, not to this fragment's view.
        mkLoader = getActivity().findViewById(R.id.mkLoader);

        phoneEditText = mView.findViewById(R.id.phoneEditText);

        btn_send = mView.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        ((ForgetPasswordActivity) getActivity()).SetTitleToolbar(getResources().getString(R.string.forget_password));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            case R.id.btn_send:
                ForgetPasswordWebService();
                break;
        }

    }

    private void ForgetPasswordWebService() {

        // Declared final because the success callback below passes it on to the next screen.
        final String phone = phoneEditText.getText().toString().trim();

        // Input of only spaces becomes empty after trimming and is rejected here: focus moves back
        // to the field and no request is sent.
        if (TextUtils.isEmpty(phone)) {

            phoneEditText.setError(getString(R.string.required_field));
            phoneEditText.requestFocus();

        } else {

            mkLoader.setVisibility(View.VISIBLE);
            RetrofitWebService.getService(getActivity()).ForgetPassword(phone).enqueue(new Callback<RootResponse>() {
                @Override
                public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                    if (!isAdded()) return;

                    Log.e("ForgetPassword",response.toString());

                    if (response.code() == 200) {

                        String statusMessage = ReadMessageArray.read(response.body().getStatus().getMessage());

                        // Only the success branch moves on; error and fail show the server message
                        // and leave the user here to retry.
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), "" + getResources().getString(R.string.info), statusMessage, new InstallCallback() {
                                @Override
                                public void onStatusDone(String val) {

                                    ToggleForgetChickUp(phone);

                                }
                            });

                        } else if ("error".equals(response.body().getStatus().getStatus())) {

                            AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), statusMessage);

                        } else if ("fail".equals(response.body().getStatus().getStatus())) {

                            AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), statusMessage);
                        }

                    } else {

                        // Any non-200 code shows a fixed connection message rather than the
                        // server's text.
                        AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), "" + getResources().getString(R.string.FailedtoConnectServer));

                    }

                    mkLoader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<RootResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    // Here the loader is hidden before the dialog opens, and the dialog shows the
                    // throwable's full toString, including its class name.
                    mkLoader.setVisibility(View.GONE);

                    Log.e("ForgetPassword","" + t.getMessage());

                    AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), "" + t.toString());

                }
            });
        }

    }

    private void ToggleForgetChickUp(String phone) {

        Fragment fragment = new ResetFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        // The phone number is stored under the argument key "email", not under a phone key.
        args.putString("email", phone);
        fragment.setArguments(args);

        // replace swaps out whatever fragment holds R.id.fragment, and because no back-stack entry
        // is added, Back does not return to this screen.
        fragmentManager
                .beginTransaction()
                .replace(R.id.fragment, fragment)
                .commit();
    }

}
