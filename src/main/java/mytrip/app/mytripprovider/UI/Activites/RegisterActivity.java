/*
 * Collects a service provider's profile details and either creates a new account or updates the
 * stored one, depending on whether a saved user JSON exists in preferences. onCreate inflates the
 * form and calls initSetUp, which binds the views, pre-fills them through SetValueUserToView when
 * a saved user is found, and fills the city list from the cached "install" JSON. It also starts an
 * asynchronous Firebase token request. The register button runs RegisterWebService, which
 * validates fields in a fixed order and then sends either UpdateProfile or createRegistration
 * through Retrofit. A successful response saves the returned user as JSON and opens
 * HomeProviderActivity.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.Cities;
import mytrip.app.mytripprovider.Medol.Install.InstallClass;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerCities;
import mytrip.app.mytripprovider.UI.Fragments.DatePickerMinFragment;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.LoginResponse;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_register;
    EditText email_edittext, phone_edittext, name_edittext, address_edittext, DateTxt,
            new_passwordEditText, re_passwordEditText, edittext_city;
    ImageView image_toolbar_start, img_gree;
    TextView text_gree, toolbarNameTxt, text_male, text_female;
    LinearLayout layout_gender, layout_gree, layout_editdate, layout_editgender, layout_recycler_city, layout_editcity;
    EditText genderEditText;
    MKLoader mkLoader;
    /**
     * Both use -1 as "not chosen yet". gender becomes 1 for male or 2 for female, and CityID takes
     * a city id from the saved profile or from a list tap; RegisterWebService refuses to submit
     * while either is still -1.
     */
    int gender = -1, CityID = -1;
    RecyclerView recyclerView;
    private RecyclerCities adapter;
    /**
     * Starts empty and is filled only when the Firebase instance-id request succeeds, so a form
     * submitted before that callback fires sends an empty token.
     */
    private String newToken = "";
    String required = "";
    LinearLayout layout_bank;
    EditText bank_name_edittext, iban_number_edittext, account_number_edittext;
/**
 * Seeded from the saved profile in edit mode, but the update path overwrites all three from the
 * bank EditTexts before sending, so the on-screen text is what counts.
 */
String bank_name="",iban_number="",account_number="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_register);
        // Runs after setContentView because it looks up the inflated root view R.id.layout, which
        // does not exist before the layout is set.
        FontManager.applyFont(this, findViewById(R.id.layout));
        required=getIntent().getStringExtra("required");
        initSetUp();
    }

    private void initSetUp() {
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        image_toolbar_start = findViewById(R.id.image_toolbar_start);
        genderEditText = findViewById(R.id.genderEditText);
        layout_gender = findViewById(R.id.layout_gender);
        layout_gree = findViewById(R.id.layout_gree);
        text_male = findViewById(R.id.text_male);
        text_female = findViewById(R.id.text_female);
        recyclerView = findViewById(R.id.recyclerView);
        edittext_city = findViewById(R.id.edittext_city);
        layout_editcity = findViewById(R.id.layout_editcity);
        layout_editgender = findViewById(R.id.layout_editgender);
        layout_editdate = findViewById(R.id.layout_editdate);
        layout_recycler_city = findViewById(R.id.layout_recycler_city);
        toolbarNameTxt.setText("" + getResources().getString(R.string.create_new_account));
        mkLoader = findViewById(R.id.mkLoader);
        name_edittext = findViewById(R.id.name_edittext);
        email_edittext = findViewById(R.id.email_edittext);
        phone_edittext = findViewById(R.id.phone_edittext);
        address_edittext = findViewById(R.id.address_edittext);
        DateTxt = findViewById(R.id.DateTxt);
        new_passwordEditText = findViewById(R.id.new_passwordEditText);
        re_passwordEditText = findViewById(R.id.re_passwordEditText);

        btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        //layout bank
        layout_bank = findViewById(R.id.layout_bank);
        bank_name_edittext = findViewById(R.id.bank_name_edittext);
        iban_number_edittext = findViewById(R.id.iban_number_edittext);
        account_number_edittext = findViewById(R.id.account_number_edittext);
        image_toolbar_start.setOnClickListener(this);
        layout_gender.setOnClickListener(this);

        img_gree = findViewById(R.id.img_gree);
        text_gree = findViewById(R.id.text_gree);

        text_gree.setOnClickListener(this::onClick);
        layout_gree.setOnClickListener(this);
        layout_editgender.setOnClickListener(this);
        layout_editdate.setOnClickListener(this);
        text_male.setOnClickListener(this);
        text_female.setOnClickListener(this);
        layout_editcity.setOnClickListener(this);
        // The presence of a saved user decides the mode: with one, the form switches to profile
        // editing, and without one it stays a blank registration form.
        User userDetails = getUserDetails();
        if (userDetails != null) {
            SetValueUserToView(userDetails);
        }


        // edit city
        // The city list comes from the cached "install" JSON. When it holds no Cities entry, the
        // list is left without an adapter and no city can be picked from it.
        InstallClass installClass = new Gson().fromJson(AppPreferences.getString(getApplicationContext(), "install"), InstallClass.class);
      Log.e("city",(installClass.Cities != null ? installClass.Cities.size() : 0)+"ggg");
        if (installClass.Cities != null) {
            setupRecyclerCity(installClass.Cities);
        }

        // The token callback is registered with this activity, so it is tied to the activity's
        // lifecycle; the request runs asynchronously and does not block setup.
        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                newToken = instanceIdResult.getToken();
                Log.e("newToken", newToken);
            }
        });

    }

    /**
     * Switches the screen into edit mode. The button text is set to the "save" string, and
     * RegisterWebService later compares the button text against that same string to choose the
     * update request over registration.
     */
    private void SetValueUserToView(User userDetails) {
        btn_register.setText(getResources().getString(R.string.save));
        toolbarNameTxt.setText("" + getResources().getString(R.string.editProfile));
        if (!TextUtils.isEmpty(userDetails.getName())) {
            name_edittext.setText("" + userDetails.getName());
        }
        if (!TextUtils.isEmpty(userDetails.getEmail())) {
            email_edittext.setText("" + userDetails.getEmail());
        }
        if (!TextUtils.isEmpty(userDetails.getMobile())) {
            phone_edittext.setText("" + userDetails.getMobile());
        }

        // The visible city name and CityID are read from the nested city object, but only when the
        // flat city_id string is non-empty.
        if (!TextUtils.isEmpty(userDetails.getCity_id())) {
            edittext_city.setText("" + userDetails.getCity().getFinal_name());
            CityID = userDetails.getCity().getId();
        }
        if (!TextUtils.isEmpty(userDetails.getAddress())) {
            address_edittext.setText("" + userDetails.getAddress());
        }
        if (!TextUtils.isEmpty(userDetails.getDob())) {
            DateTxt.setText("" + userDetails.getDob());
        }
        // Gender arrives as the string "1" or "2"; any other non-empty value leaves gender at -1,
        // so the user must pick one again before saving.
        if (!TextUtils.isEmpty(userDetails.getGender())) {
            if (TextUtils.equals("1", userDetails.getGender())) {
                genderEditText.setText("" + getResources().getString(R.string.male));
                gender = 1;
            } else if (TextUtils.equals("2", userDetails.getGender())) {
                genderEditText.setText("" + getResources().getString(R.string.female));
                gender = 2;
            }
        }

        if (!TextUtils.isEmpty(userDetails.getBank_name())) {
            bank_name_edittext.setText("" + userDetails.getBank_name());
            bank_name=userDetails.getBank_name();
        }
        if (!TextUtils.isEmpty(userDetails.getAccount_number())) {
            account_number_edittext.setText("" + userDetails.getAccount_number());
            account_number=userDetails.getAccount_number();
        }
        if (!TextUtils.isEmpty(userDetails.getIban_number())) {
            iban_number_edittext.setText("" + userDetails.getIban_number());
            iban_number=userDetails.getIban_number();
        }

        // Edit mode hides the agreement row and both password fields and shows the bank section.
        // The password and agreement checks are never reached in this mode, because the update
        // branch comes before them in RegisterWebService.
        layout_gree.setVisibility(View.GONE);
        new_passwordEditText.setVisibility(View.GONE);
        re_passwordEditText.setVisibility(View.GONE);
        layout_bank.setVisibility(View.VISIBLE);

    }

    /**
     * Returns null when nothing is stored under "userJson" or the stored value is the string "0",
     * which callers treat as no logged-in user. Otherwise it parses the JSON into a User with
     * Gson.
     */
    public User getUserDetails() {
        User user = new User();
        Gson gson = new Gson();
        String json = AppPreferences.getString(RegisterActivity.this, "userJson");
        if (json==null || TextUtils.equals("0", json)) {
            return null;
        }
        user = gson.fromJson(json, User.class);
        return user;
    }

    @Override
    public void onClick(View view) {
        // Routes every registered click by view id. The city, gender and date rows open pickers,
        // and the male or female rows both record the choice and slide the gender panel back out.
        switch (view.getId()) {
            case R.id.btn_register:
                RegisterWebService();
                break;
            case R.id.image_toolbar_start:
                onBackPressed();
                break;
            case R.id.layout_editcity:
                Animation(layout_recycler_city);
                break;
            case R.id.layout_editdate:
                new DatePickerMinFragment().show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.layout_editgender:
                Animation(layout_gender);
                break;
            case R.id.text_male:
                Animation(layout_gender);
                gender = 1;
                genderEditText.setText(getResources().getString(R.string.male));
                break;
            case R.id.text_female:
                Animation(layout_gender);
                gender = 2;
                genderEditText.setText(getResources().getString(R.string.female));
                break;
            case R.id.layout_gender:
                break;
            case R.id.layout_gree:
                OnClickGree();
                break;
            case R.id.text_gree:
                OpenFragmetprivacy_policy();
                break;
        }
    }

    /**
     * Shows the privacy policy by opening ForgetPasswordActivity with the privacy_policy string as
     * the "tag" extra, so that activity has to tell which content to show from this extra.
     */
    private void OpenFragmetprivacy_policy() {
        Intent myIntent = new Intent(RegisterActivity.this, ForgetPasswordActivity.class);
        myIntent.putExtra("tag",getResources().getString(R.string.privacy_policy));
        startActivity(myIntent);
    }

    //start Register Service

    private void RegisterWebService() {
        // All inputs are trimmed, so a field holding only spaces counts as empty in the checks
        // below.
        String name = name_edittext.getText().toString().trim();
        String email = email_edittext.getText().toString().trim();
        String phone = phone_edittext.getText().toString().trim();
        String address = address_edittext.getText().toString().trim();
        String dob = DateTxt.getText().toString().trim();
        String new_password = new_passwordEditText.getText().toString().trim();
        String re_password = re_passwordEditText.getText().toString().trim();


        // The checks form a single else-if chain, so only the first failing field gets an error
        // and focus on each tap. Later problems show up only after the earlier ones are fixed.
        if (TextUtils.isEmpty(name)) {
            name_edittext.setError(getString(R.string.required_field));
            name_edittext.requestFocus();
        } else if (TextUtils.isEmpty(email)) {
            email_edittext.setError(getString(R.string.required_field));
            email_edittext.requestFocus();
        } else if (!email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {

            email_edittext.setError(getString(R.string.error_invalid_email));
            email_edittext.requestFocus();
        } else if (TextUtils.isEmpty(phone)) {
            phone_edittext.setError(getString(R.string.required_field));
            phone_edittext.requestFocus();
        } else if (! (phone.length()==10)) {
            AppErrorsManager.showCustomErrorDialog(this, getResources().getString(R.string.info)
                    , "رقم الجوال : يجب ان يكون مكون من 10 خانات");
        } else if (TextUtils.isEmpty(address)) {
            address_edittext.setError(getString(R.string.required_field));
            address_edittext.requestFocus();
        } else if (TextUtils.isEmpty(dob)) {
            DateTxt.setError(getString(R.string.required_field));
            DateTxt.requestFocus();
        }

        else if (gender == -1) {
            genderEditText.setError(getString(R.string.required_field));
            genderEditText.requestFocus();
        }  else if (CityID == -1) {
            edittext_city.setError(getString(R.string.required_field));
            edittext_city.requestFocus();
        }else if (TextUtils.equals(getResources().getString(R.string.save),btn_register.getText().toString()))
        {
            mkLoader.setVisibility(View.VISIBLE);
            // The bank values are read without trimming, and each one is set on the request only
            // when non-empty, so empty fields are left unset on the outgoing User.
            bank_name=bank_name_edittext.getText().toString();
            iban_number=iban_number_edittext.getText().toString();
            account_number=account_number_edittext.getText().toString();
            // This constructor takes no password, unlike the registration call below. CityID and
            // gender are sent as strings, for example 5 becomes "5".
            User user=new User(name, email, phone, address,
                    "" + CityID, "" + gender, "2", dob,newToken,"android");
            if (!TextUtils.isEmpty(bank_name)){
                user.setBank_name(bank_name);
            }
            if (!TextUtils.isEmpty(iban_number)){
                user.setIban_number(iban_number);
            }
            if (!TextUtils.isEmpty(account_number)){
                user.setAccount_number(account_number);
            }
            RetrofitWebService.getService(RegisterActivity.this)
                    .UpdateProfile(user)
                    .enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            // The body is read only for HTTP 200, where the status string picks
                            // the outcome. "error" and "fail" both show the server message, and
                            // any other status shows nothing but still hides the loader.
                            if (response.code() == 200) {
                                String message = ReadMessageArray.read((response.body().getStatus().getMessage()));
                                if ("success".equals(response.body().getStatus().getStatus())) {
                                    User user = response.body().getUser();
                                    String userJson = new Gson().toJson(user);
                                    // Saving under "userJson" is what getUserDetails reads, so
                                    // after a successful save or registration, reopening this
                                    // screen starts in edit mode with the server's copy of the
                                    // user.
                                    AppPreferences.saveString(RegisterActivity.this, "userJson", userJson);
                                    if (!userJson.isEmpty()) {
                                        Intent intent = new Intent(RegisterActivity.this.getApplicationContext(), HomeProviderActivity.class);
                                        // CLEAR_TOP is used on the update path only. When
                                        // HomeProviderActivity is already in the task, the
                                        // activities above it are removed rather than stacking a
                                        // second copy.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        RegisterActivity.this.startActivity(intent);
                                        RegisterActivity.this.finish();
                                    }
                                } else if ("error".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getResources().getString(R.string.error), message);

                                } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getResources().getString(R.string.error), message);

                                }
                            } else {
                                // For non-200 codes the message comes from the error body via
                                // ReadMessageArray.readError, not from the status object.
                                AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));

                            }

                            // Runs after every 200 or non-200 branch, so the loader shown before
                            // the request is always hidden once a response arrives.
                            mkLoader.setVisibility(View.GONE);

                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            mkLoader.setVisibility(View.GONE);
                            AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getResources().getString(R.string.error), t.toString());

                        }
                    });
        }
        else if (TextUtils.isEmpty(new_password)) {
            new_passwordEditText.setError(getString(R.string.required_field));
            new_passwordEditText.requestFocus();
        } else if (TextUtils.isEmpty(re_password)) {
            re_passwordEditText.setError(getString(R.string.required_field));
            re_passwordEditText.requestFocus();
        }   else if (!TextUtils.equals(re_password, new_password)) {
            re_passwordEditText.setError(getString(R.string.Passworddoesnotmatch));
            re_passwordEditText.requestFocus();
        } else if (TextUtils.equals("0", "" + layout_gree.getTag().toString())) {
            AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getResources().getString(R.string.error), getResources().getString(R.string.youShouldAgreePrivace));
        } else {
            mkLoader.setVisibility(View.VISIBLE);
            // Registration sends the same fields as the update plus the new password. The token
            // may still be empty if Firebase has not answered yet.
            RetrofitWebService.getService(RegisterActivity.this).createRegistration(new User(name, email, phone, address, "" + CityID, "" + gender, "2", dob,newToken,"android"
                    , new_password)).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (response.code() == 200) {
                        String message = ReadMessageArray.read((response.body().getStatus().getMessage()));

                        if ("success".equals(response.body().getStatus().getStatus())) {

                            User user = response.body().getUser();
                            String userJson = new Gson().toJson(user);
                            AppPreferences.saveString(RegisterActivity.this, "userJson", userJson);
                            if (!userJson.isEmpty()) {
                                Intent intent = new Intent(RegisterActivity.this.getApplicationContext(), HomeProviderActivity.class);
                                RegisterActivity.this.startActivity(intent);
                                RegisterActivity.this.finish();
                            }


                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getResources().getString(R.string.error), message);

                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getResources().getString(R.string.error), message);

                        }
                    } else {
                        AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));

                    }

                    mkLoader.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    mkLoader.setVisibility(View.GONE);
                    AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getResources().getString(R.string.error), t.toString());

                }
            });
        }

    }
    //end Register Service

    private void OnClickGree() {

        // Toggles the agreement tag between Integer 1 and 0 and swaps the check icon to match. The
        // next RegisterWebService call reads this tag to allow or block registration.
        if (TextUtils.equals("0", "" + layout_gree.getTag().toString())) {
            // true

            layout_gree.setTag(1);
            img_gree.setImageResource(R.drawable.ic_agree);
        } else {
            // false

            layout_gree.setTag(0);
            img_gree.setImageResource(R.drawable.ic_gree_false);
        }
    }


    /**
     * Toggles a panel. A GONE view is made visible and slides in from 1000 pixels to the right
     * over 500 ms. A visible view gets a slide from -1000 started and is set to GONE in the same
     * call.
     */
    private void Animation(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "translationX", 1000,0));
            set.setDuration(500);
            set.start();
        }else {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "translationX", -1000,0));
            set.setDuration(500);
            set.start();
            view.setVisibility(View.GONE);
        }
    }


    private void setupRecyclerCity(List<Cities> citiesList) {
        // The adapter gets the application context, -1 as its fourth argument, and a listener that
        // closes over citiesList, so positions index into the same list the adapter shows.
        adapter = new RecyclerCities(RegisterActivity.this.getApplicationContext(), citiesList, R.layout.row_city, -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) throws JSONException, FileNotFoundException {
                // A tap comes from the visible list, so Animation hides it. The chosen city's name
                // and id then replace any values loaded from the saved profile.
                Animation(layout_recycler_city);
                edittext_city.setText(""+citiesList.get(position).getFinal_name());
                CityID = citiesList.get(position).getId();
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }


}
