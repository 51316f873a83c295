/*
 * Handles a password change. The user enters the current password, a new one and its confirmation;
 * the fields are checked locally, then all three are sent to the server and the outcome is shown
 * in a dialog. The host activity must be a ForgetPasswordActivity, which supplies the toolbar
 * title. Setup also sets the shared RootManager.backToMyListProfile flag. Only a "success" status
 * leads, once its dialog is confirmed, to a back press that leaves the screen.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripprovider.UI.Activites.SplashActivity;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    Button btn_change_password;
    LinearLayout layout_chickcode;
    MKLoader mkLoader;
    private EditText new_passwordEditText;
    private EditText passwordEditText;
    private EditText re_passwordEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        FontManager.applyFont(getActivity(), view);
        initView(view);
        return view;
    }

    /**
     * The cast means this fragment must be hosted by a ForgetPasswordActivity.
     */
    private void initView(View view) {
        ((ForgetPasswordActivity) getActivity()).SetTitleToolbar(getResources().getString(R.string.ChangePassword));
        mkLoader = view.findViewById(R.id.mkLoader);
        new_passwordEditText = view.findViewById(R.id.new_passwordEditText);
        re_passwordEditText = view.findViewById(R.id.re_passwordEditText);
        passwordEditText = view.findViewById(R.id.passwordEditText);
        btn_change_password = view.findViewById(R.id.btn_change_password);
        layout_chickcode = view.findViewById(R.id.layout_chickcode);

        btn_change_password.setOnClickListener(this);
        // Sets a static flag shared across the app each time the view is built.
        RootManager.backToMyListProfile = true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_password:
                ChangePasswordWebService();
                break;
        }
    }

    /**
     * The fields are trimmed, so input made only of spaces counts as empty. The checks run in
     * order, and the first one that fails marks its field and moves focus there; nothing is sent
     * unless all pass. For example, new "x1" with confirmation "x2" marks the confirmation field
     * as not matching.
     */
    private void ChangePasswordWebService() {
        final String oldpassword = passwordEditText.getText().toString().trim();
        final String newpassword = new_passwordEditText.getText().toString().trim();
        String re_password = re_passwordEditText.getText().toString().trim();

        if (TextUtils.isEmpty(oldpassword)) {
            passwordEditText.setError(getString(R.string.required_field));
            passwordEditText.requestFocus();
        } else if (TextUtils.isEmpty(newpassword)) {
            new_passwordEditText.setError(getString(R.string.required_field));
            new_passwordEditText.requestFocus();
        } else if (TextUtils.isEmpty(re_password)) {
            re_passwordEditText.setError(getString(R.string.required_field));
            re_passwordEditText.requestFocus();
        } else if (!TextUtils.equals(newpassword, re_password)) {
            re_passwordEditText.setError(getString(R.string.Passworddoesnotmatch));
            re_passwordEditText.requestFocus();
        } else {
            mkLoader.setVisibility(View.VISIBLE);

            // All three values are sent, including the confirmation.
            RetrofitWebService.getService(getActivity()).UpdateUserPassword(oldpassword, newpassword, re_password).enqueue(new Callback<RootResponse>() {
                @Override
                public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                    // The response can arrive after the fragment is detached. Returning early here
                    // avoids calling getActivity and getResources with no host.
                    if (!isAdded()) return;
                    if (response.code() == 200) {
                        // The dialog message is read from the status message before the status
                        // value is checked.
                        String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                        // The body status picks the dialog. For any value other than "success",
                        // "error" or "fail", no dialog is shown, but the loader is still hidden.
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), getResources().getString(R.string.info), msg, new InstallCallback() {
                                @Override
                                public void onStatusDone(String status) {
                                    // Runs only when the user confirms the non-cancellable dialog,
                                    // so the screen closes only after the message has been read.
                                    getActivity().onBackPressed();
                                }
                            });
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                        }
                    } else {
                        // For a non-200 status, the HTTP reason phrase is shown instead of a body
                        // message.
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), response.message() + "");
                    }
                    mkLoader.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<RootResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    mkLoader.setVisibility(View.GONE);
                    // For a network or conversion failure, the throwable's text is shown as the
                    // error.
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.toString());


                }
            });
        }

    }

    /**
     * Replaces the contents of the R.id.fragment container with a ForgetPasswordFragment that has
     * an empty argument bundle.
     */
    private void ToggleForgetChickUp() {
        Fragment newFragment = new ForgetPasswordFragment();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // set Fragmentclass Arguments
        newFragment.setArguments(bundle);
        manager.beginTransaction().replace(R.id.fragment, newFragment).commit();
    }

    private void GoToLoginActivity() {
        // Restart from the splash screen in a cleared task
        Intent i = new Intent(getActivity(), SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // Finishing the host activity means back navigation cannot return to this screen.
        getActivity().finish();
    }
}
