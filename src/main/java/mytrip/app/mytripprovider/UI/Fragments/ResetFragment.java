/*
 * Final screen of the password reset flow. It shows the email passed in the arguments and checks
 * the new password, its repeat and the code, in that order. It then sends them to the reset web
 * service and shows a dialog chosen by the returned status. A success dialog that can't be
 * dismissed leads to SplashActivity. The "no code" link swaps this fragment back to
 * ForgetPasswordFragment. The loader is visible from the moment the request is sent until a
 * callback handles the reply.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripprovider.UI.Activites.SplashActivity;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetFragment extends Fragment implements View.OnClickListener {

    Button btn_Chick;
    private EditText new_passwordEditText;
    private EditText re_passwordEditText;
    private EditText codeEditText;
    LinearLayout layout_chickcode;
    TextView email_textview;
    TextView notHaveCode_textview;
    /**
     * Starts empty so the label built in initView still works when no "email" argument is
     * supplied.
     */
    String email = "";
    MKLoader mkLoader;

    public ResetFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reset, container, false);
        FontManager.applyFont(getActivity(), view);
        // Reset each time the view is created, so an email from an earlier view is not shown when
        // no arguments are present.
        email = "";
        initView(view);

        return view;
    }

    /**
     * The host must be a ForgetPasswordActivity, because the activity is cast to it to set the
     * toolbar title. Both clickable views route to onClick in this fragment.
     */
    private void initView(View view) {

        ((ForgetPasswordActivity) getActivity()).SetTitleToolbar(getResources().getString(R.string.ResetPassword));

        mkLoader = view.findViewById(R.id.mkLoader);

        notHaveCode_textview = view.findViewById(R.id.notHaveCode_textview);
        email_textview = view.findViewById(R.id.email_textview);

        new_passwordEditText = view.findViewById(R.id.new_passwordEditText);
        re_passwordEditText = view.findViewById(R.id.re_passwordEditText);
        re_passwordEditText.setVisibility(View.VISIBLE);
        codeEditText = view.findViewById(R.id.codeEditText);
        btn_Chick = view.findViewById(R.id.btn_Chick);
        layout_chickcode = view.findViewById(R.id.layout_chickcode);

        btn_Chick.setOnClickListener(this);
        notHaveCode_textview.setOnClickListener(this);

        if (getArguments() != null) {
            email = (getArguments().getString("email"));
        }
        email_textview.setText(getResources().getString(R.string.SentCodeFollowingMail) + "\n" + email.toString());

    }

    @Override
    public void onClick(View v) {

        // Only btn_Chick and notHaveCode_textview are registered, so any other id falls through
        // and nothing happens.
        switch (v.getId()) {
            case R.id.btn_Chick:
                ResetPasswordWebService();

                break;

            case R.id.notHaveCode_textview:
                ToggleForgetChickUp();
                break;

        }
    }

    /**
     * The first empty field, after trimming, gets an error and focus, and the method stops there.
     * A value of only spaces counts as empty. The request is sent only when all three fields are
     * non-empty.
     */
    private void ResetPasswordWebService() {

        final String new_password = new_passwordEditText.getText().toString().trim();
        final String re_password = re_passwordEditText.getText().toString().trim();
        final String code = codeEditText.getText().toString().trim();

        if (TextUtils.isEmpty(new_password)) {
            new_passwordEditText.setError(getString(R.string.required_field));
            new_passwordEditText.requestFocus();
        } else if (TextUtils.isEmpty(re_password)) {
            re_passwordEditText.setError(getString(R.string.required_field));
            re_passwordEditText.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            codeEditText.setError(getString(R.string.required_field));
            codeEditText.requestFocus();
        } else {

            // Shown before the call is queued and hidden again in both onResponse and onFailure.
            mkLoader.setVisibility(View.VISIBLE);
            RetrofitWebService.getService(getActivity())
                    .ResetPassword(email, new_password, re_password, code)
                    .enqueue(new Callback<RootResponse>() {
                        @Override
                        public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                            // The reply can arrive after the fragment is detached, when
                            // getActivity and getResources are no longer usable. Such late replies
                            // are dropped.
                            if (!isAdded()) return;

                            // Only an HTTP 200 body is read. Any other code shows the HTTP reason
                            // phrase, with + "" turning a null into the text "null".
                            if (response.code() == 200) {

                                // ReadMessageArray.read turns the server's message field into the
                                // single string shown in the dialog.
                                String newMessage = ReadMessageArray.read(response.body().getStatus().getMessage());

                                // "success" opens a dialog the user can't cancel, and its callback
                                // navigates to login. "error" and "fail" show the same error
                                // dialog. Any other status shows nothing, but the loader is still
                                // hidden below.
                                if ("success".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), getResources().getString(R.string.info), newMessage, new InstallCallback() {
                                        @Override
                                        public void onStatusDone(String status) {
                                            GoToLoginActivity();
                                        }
                                    });

                                } else if ("error".equals(response.body().getStatus().getStatus())) {

                                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), newMessage);

                                } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), newMessage);
                                }

                            } else {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), response.message() + "");

                            }

                            // Runs for every HTTP code handled above, so the loader is hidden even
                            // while a dialog stays open.
                            mkLoader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<RootResponse> call, Throwable t) {
                            if (!isAdded()) return;
                            mkLoader.setVisibility(View.GONE);
                            // t.toString() gives the exception class name followed by its message,
                            // if there is one.
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.toString());
                        }
                    });
        }
    }

    /**
     * Replaces the content of container R.id.fragment with a new ForgetPasswordFragment holding an
     * empty bundle. The transaction is not added to the back stack, so Back does not return here.
     */
    private void ToggleForgetChickUp() {
        Fragment fragment = new ForgetPasswordFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle mBundle = new Bundle();
        fragment.setArguments(mBundle);
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    private void GoToLoginActivity() {

        // Starts SplashActivity with NEW_TASK and CLEAR_TOP, then finishes the current activity so
        // the reset screen is not left behind it.
        Intent newIntent = new Intent(getActivity(), SplashActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        getActivity().finish();

    }
}
