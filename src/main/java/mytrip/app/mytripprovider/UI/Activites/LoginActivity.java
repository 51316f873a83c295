/*
 * Collects a mobile and password, checks that neither is empty, and posts both to the login
 * endpoint through Retrofit, together with the Firebase instance-id token. The token is fetched
 * asynchronously in initSetUp, so a login sent before it arrives carries the empty initial value.
 * On a "success" status the returned user is saved as JSON under "userJson" and the screen is
 * replaced. The "error" and "fail" statuses, non-200 codes and network failures each open an error
 * dialog. The loader stays visible from the send until the reply or failure arrives.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs a provider in by mobile and password, then routes like SplashActivity; also leads to
 * registration and to the forgotten-password screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText mobileEditText, passwordEditText;
    Button btn_login;
    TextView toolbarNameTxt, text_create_account, text_forget_password;
    MKLoader mkLoader;
    /**
     * Starts empty and is overwritten by the instance-id callback; it is sent in the login request
     * as the device token.
     */
    private String newToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it sets is already in place when the layout is
        // inflated.
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_login);
        FontManager.applyFont(this, findViewById(R.id.layout));
        initSetUp();
    }

    private void initSetUp() {
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        toolbarNameTxt.setText("" + getResources().getString(R.string.login));
        mkLoader = findViewById(R.id.mkLoader);
        mobileEditText = findViewById(R.id.mobileEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        btn_login = findViewById(R.id.btn_login);
        text_create_account = findViewById(R.id.text_create_account);
        text_forget_password = findViewById(R.id.text_forget_password);
        btn_login.setOnClickListener(this);
        text_create_account.setOnClickListener(this);
        text_forget_password.setOnClickListener(this);

        // Firebase is initialised here, ahead of the instance-id request that follows.
        FirebaseApp.initializeApp(this);
        // The listener is bound to this activity, so it is removed when the activity stops. On
        // success it keeps the token for the next login tap.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                newToken = instanceIdResult.getToken();
                Log.e("newToken", newToken);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                LoginWebService();
                break;
            case R.id.text_create_account:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.text_forget_password:
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                intent.putExtra("tag", getResources().getString(R.string.forget_password));
                startActivity(intent);
                break;
        }
    }

    /**
     * The checks run in order, mobile and then password, and only the first empty field is
     * flagged. Because both values are trimmed, input made only of spaces counts as empty.
     */
    private void LoginWebService() {
        String mobile = mobileEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            mobileEditText.setError(getString(R.string.required_field));
            mobileEditText.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.required_field));
            passwordEditText.requestFocus();
        } else {
            mkLoader.setVisibility(View.VISIBLE);
            // The User carries the mobile, "2" in its seventh slot, the token, "android" and the
            // password; every other slot is null.
            RetrofitWebService.getService(LoginActivity.this).createLogin(new User(null, null, mobile, null, null, null, "2", null, newToken, "android"
                    , password)).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Only HTTP 200 is read as a body. Any other code shows the parsed error body
                    // instead.
                    if (response.code() == 200) {
                        // The message is read before the status is compared, so both the error
                        // branch and the fail branch can show it.
                        String message = ReadMessageArray.read((response.body().getStatus().getMessage()));

                        if ("success".equals(response.body().getStatus().getStatus())) {
                            User user = response.body().getUser();
                            AppPreferences.saveString(LoginActivity.this, "userJson", new Gson().toJson(user));
                            // The same routing as SplashActivity for a stored user.
                            Intent intent;
                            // A user with neither a city nor a mobile goes to registration. Having
                            // either one of them is enough to go home.
                            if (user.getCity_id() == null && user.getMobile() == null) {
                                intent = new Intent(getApplicationContext(), RegisterActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(), HomeProviderActivity.class);
                            }
                            startActivity(intent);
                            // Finishing drops the login screen, so pressing back on the next
                            // screen does not come back here.
                            finish();
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(LoginActivity.this, getResources().getString(R.string.error), message);

                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(LoginActivity.this, getResources().getString(R.string.error), message);

                        }
                    } else {
                        AppErrorsManager.showCustomErrorDialog(LoginActivity.this, getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));

                    }

                    // Runs after every 200 or non-200 reply. For a status other than the three
                    // known ones, hiding the loader is the only visible effect.
                    mkLoader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    mkLoader.setVisibility(View.GONE);
                    // The throwable's toString, its class name plus any message, becomes the
                    // dialog text.
                    AppErrorsManager.showCustomErrorDialog(LoginActivity.this, getResources().getString(R.string.error), t.toString());

                }
            });
        }
    }
}
