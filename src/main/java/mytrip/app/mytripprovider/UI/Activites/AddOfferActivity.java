/*
 * Shows one place fetched by its id and lets the provider create a discount offer for it or edit
 * the existing one. The id from the launching intent drives GetDetailsPlaceWebServiceById, and its
 * success fills the places field and calls SetValueToView. That method enables saving, switches to
 * edit mode when the place already has an offer, and wires the calendar. Calendar picks fill the
 * start and end fields, and CreateNewOffer validates the form and sends either a create or an
 * update call. A successful save, or a 201 result from a child screen, sets IsUpdate, which makes
 * back navigation return result 201 to the caller.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.smarteist.autoimageslider.SliderView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.Medol.Places.Attachments;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Adapters.SliderAdapter;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.PlaceResponse;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.threeten.bp.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click and pull-to-refresh listener, so every tap goes through onClick and every
 * refresh through onRefresh.
 */
public class AddOfferActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    FrameLayout layout_back;
    TextView toolbarNameTxt;
    MaterialCalendarView materialCalendarView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout layout_body;
    TextView city_place_text;
    TextView name_place_text;
    Button btn_save;
    MKLoader mkLoader;
    SliderView sliderView;
    List<Attachments> attachmentsList = new ArrayList<>();
    EditText nameEditText;
    EditText priceEditText;
    LinearLayout layout_editfrom_date;
    LinearLayout layout_editto_date;
    EditText editfrom_date;
    EditText editto_date;
    final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Epoch milliseconds of the picked (or, for startTime, prefilled) start and end days. Both
     * start at 0 and are only compared with each other in the calendar listener.
     */
    Long startTime;
    Long endtTime;
    TextView price_text;
    /**
     * Place returned by the last successful details fetch. It stays null until then, and
     * CreateNewOffer reads its id and offer id, which is why saving stays disabled until it is
     * set.
     */
    Places places;
    TextView text_new_price;
    LinearLayout layout_discount;
    int id;
    /**
     * Set after a successful save or a 201 child result; onBackPressed reads it to decide whether
     * to report a change to the caller.
     */
    boolean IsUpdate;


    /**
     * Returns null when the stored "userJson" preference is missing or equals "0"; otherwise
     * returns a User parsed from that JSON with Gson.
     */
    public User getUserDetails() {
        User user = new User();
        Gson gson = new Gson();
        String json = AppPreferences.getString(this, "userJson");
        if (json != null && !TextUtils.equals("0", json)) {
            user = gson.fromJson(json, User.class);
        } else {
            return null;
        }
        return user;
    }

    /**
     * The boxed Longs must start non-null because the calendar listener unboxes them when it
     * compares start and end.
     */
    public AddOfferActivity() {
        startTime = 0L;
        endtTime = 0L;
        IsUpdate = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language setup runs before the layout is inflated, and fonts are applied only afterwards
        // because applyFont is given a view found in that layout.
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_add_offer);
        FontManager.applyFont(this, findViewById(R.id.layout));

        intSetUp();

    }

    private void intSetUp() {
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        toolbarNameTxt.setText(AddOfferActivity.this.getString(R.string.AddOffer) + "");
        materialCalendarView = findViewById(R.id.calendarView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        layout_body = findViewById(R.id.layout_body);
        layout_body.setVisibility(View.GONE);
        name_place_text = findViewById(R.id.name_place_text);
        city_place_text = findViewById(R.id.city_place_text);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        mkLoader = findViewById(R.id.mkLoader);
        sliderView = findViewById(R.id.imageSlider);
        nameEditText = findViewById(R.id.nameEditText);
        priceEditText = findViewById(R.id.priceEditText);
        layout_editfrom_date = findViewById(R.id.layout_editfrom_date);
        layout_editto_date = findViewById(R.id.layout_editto_date);
        editfrom_date = findViewById(R.id.editfrom_date);
        editto_date = findViewById(R.id.editto_date);
        layout_editfrom_date.setOnClickListener(this);
        layout_editto_date.setOnClickListener(this);
        editfrom_date.setOnClickListener(this);
        editto_date.setOnClickListener(this);
        text_new_price = findViewById(R.id.text_new_price);
        layout_discount = findViewById(R.id.layout_discount);
        price_text = findViewById(R.id.price_text);
        // Saving stays off until SetValueToView runs, because CreateNewOffer needs the fetched
        // place.
        btn_save.setEnabled(false);
        // A missing "id" extra yields -1, and only positive ids trigger the fetch; with any other
        // id the body stays hidden and nothing can be saved.
        id = getIntent().getIntExtra("id", -1);
        if (id > 0) {
            GetDetailsPlaceWebServiceById(id);
        }
    }

    private void SetValueToView(Places places) {
        // Only reached after a successful fetch with a non-null place, so enabling the button here
        // guarantees places is set when CreateNewOffer runs.
        btn_save.setEnabled(true);
        // Tapping a slide opens the image of the attachment at the same position, so the adapter
        // and this lookup depend on the same attachments list and order.
        SliderAdapter adapter = new SliderAdapter(getApplicationContext(), places.getAttachments(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {

                AppErrorsManager.showImage(AddOfferActivity.this, RootManager.IMAGE_URL + places.getAttachments().get(position).getAttachment());
            }
        });

        sliderView.setSliderAdapter(adapter);
        city_place_text.setText("" + places.getCity().getFinal_name());
        name_place_text.setText("" + places.getName());
        price_text.setText(places.getPrice() + " " + getResources().getString(R.string.SAR));
        // An existing offer switches the screen to edit mode: the toolbar and button take the
        // editOffer text and the fields are prefilled from the offer. CreateNewOffer later checks
        // that button text to choose update over create.
        if (places.getOffer() != null) {
            text_new_price.setVisibility(View.VISIBLE);
            text_new_price.setText(places.getOffer().getPrice() + " " + getResources().getString(R.string.SAR));
            layout_discount.setVisibility(View.VISIBLE);
            toolbarNameTxt.setText(AddOfferActivity.this.getString(R.string.editOffer) + "");
            btn_save.setText(AddOfferActivity.this.getString(R.string.editOffer) + "");
            editfrom_date.setText("" + places.getOffer().getStart_at());
            startTime = milliseconds("" + places.getOffer().getStart_at());
            editto_date.setText("" + places.getOffer().getExpired_at());
            nameEditText.setText("" + places.getOffer().getName());
            priceEditText.setText("" + places.getOffer().getPrice());
        }
        // The calendar is configured only here, so date picking works only after a place has
        // loaded.
        SetValueToCalendarView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            // Clearing both fields makes the next calendar pick count as the start date again and
            // the pick after it as the end date.
            case R.id.layout_editfrom_date: {
                editfrom_date.setText("");
                editto_date.setText("");
                Animation(materialCalendarView);
            }
            break;
            // Only the end field is cleared, so the kept start date and startTime stay in effect
            // and the next pick is taken as the end date.
            case R.id.layout_editto_date: {
                editto_date.setText("");
                Animation(materialCalendarView);
            }
            break;
            case R.id.btn_save: {
                CreateNewOffer();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Gathers the four trimmed inputs and stops at the first empty one; otherwise it sends all
     * four as text/plain parts.
     */
    private void CreateNewOffer() {
        String name = nameEditText.getText().toString().trim();
        String price = priceEditText.getText().toString().trim();
        String from_date = editfrom_date.getText().toString().trim();
        String to_date = editto_date.getText().toString().trim();
        // Checks run in field order, and the first empty field gets the required_field error and
        // focus while no request is sent. For example, with a name but no price, only
        // priceEditText is flagged.
        if (TextUtils.isEmpty(name)) {
            nameEditText.setError(AddOfferActivity.this.getString(R.string.required_field) + "");
            nameEditText.requestFocus();
        } else if (TextUtils.isEmpty(price)) {
            priceEditText.setError(AddOfferActivity.this.getString(R.string.required_field) + "");
            priceEditText.requestFocus();
        } else if (TextUtils.isEmpty(from_date)) {
            editfrom_date.setError(AddOfferActivity.this.getString(R.string.required_field) + "");
            editfrom_date.requestFocus();
        } else if (TextUtils.isEmpty(to_date)) {
            editto_date.setError(AddOfferActivity.this.getString(R.string.required_field) + "");
            editto_date.requestFocus();
        } else {
            RequestBody _name = RequestBody.create(MediaType.parse("text/plain"), name);
            RequestBody _price = RequestBody.create(MediaType.parse("text/plain"), price);
            RequestBody _from_date = RequestBody.create(MediaType.parse("text/plain"), from_date);
            RequestBody _to_date = RequestBody.create(MediaType.parse("text/plain"), to_date);
            // The mode follows the button label. When SetValueToView found an offer, the label
            // equals editOffer and the existing offer id is updated; otherwise a new offer is
            // created against the place id.
            if (TextUtils.equals(getString(R.string.editOffer), btn_save.getText().toString().trim())) {
                UpdateOfferPlaceByIdWebService(places.getOffer().getId(), _name, _price, _from_date, _to_date);

            } else {
                CreateOfferPlaceByIdWebService(places.getId(), _name, _price, _from_date, _to_date);
            }

        }
    }

    /**
     * Shows the loader, sends the offer fields plus a method part, and hides the loader again in
     * both callbacks.
     */
    private void UpdateOfferPlaceByIdWebService(int offer_id, RequestBody name, RequestBody price, RequestBody start_at, RequestBody expired_at) {
        mkLoader.setVisibility(View.VISIBLE);
        // Adds a text part with the value PUT next to the form fields; the request itself is built
        // by UpdateOfferPlaceById in RetrofitWebService.
        RequestBody method = RequestBody.create(MediaType.parse("text/plain"), "PUT");
        RetrofitWebService.getService(this)
                .UpdateOfferPlaceById(offer_id, method, name, price, start_at, expired_at)
                .enqueue(new Callback<RootResponse>() {
                    @Override
                    public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                        Log.e("response", response.toString());
                        // A reply with neither body skips every message, and only the loader is
                        // hidden below. A 200 reply whose status is none of success, error or fail
                        // also shows nothing.
                        if (response.body() != null || response.errorBody() != null) {
                            if (response.code() == 200) {
                                String messge = ReadMessageArray.read(response.body().getStatus().getMessage());
                                if ("success".equals(response.body().getStatus().getStatus())) {
                                    // The non-cancelable dialog makes the user confirm. Its
                                    // callback sets IsUpdate before onBackPressed, so the screen
                                    // closes with result 201 rather than a plain back.
                                    AppErrorsManager.showCustomErrorDialogNotCancel(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.info), messge, new InstallCallback() {
                                        @Override
                                        public void onStatusDone(String Status) {
                                            IsUpdate = true;
                                            onBackPressed();
                                        }
                                    });

                                } else if ("error".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), messge);
                                } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), messge);
                                }

                            } else {
                                // Non-200 codes show the server's text from the error body.
                                AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                            }
                        }
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RootResponse> call, Throwable t) {
                        AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), t.getMessage() + "");
                        Log.e("response", t.toString());
                        mkLoader.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Follows the same flow as the update call, but creates an offer for the place id and sends no
     * method part; success also ends with IsUpdate set and result 201.
     */
    private void CreateOfferPlaceByIdWebService(int id, RequestBody name, RequestBody price, RequestBody start_at, RequestBody expired_at) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this)
                .CreateOfferPlaceById(id, name, price, start_at, expired_at)
                .enqueue(new Callback<RootResponse>() {
                    @Override
                    public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                        Log.e("response", response.toString());
                        if (response.body() != null || response.errorBody() != null) {
                            if (response.code() == 200) {
                                String messge = ReadMessageArray.read(response.body().getStatus().getMessage());
                                if ("success".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialogNotCancel(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.info), messge, new InstallCallback() {
                                        @Override
                                        public void onStatusDone(String Status) {
                                            IsUpdate = true;
                                            onBackPressed();
                                        }
                                    });

                                } else if ("error".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), messge);
                                } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), messge);
                                }

                            } else {
                                AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                            }
                        }
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RootResponse> call, Throwable t) {
                        AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), t.getMessage() + "");
                        Log.e("response", t.toString());
                        mkLoader.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Sets up date picking for the offer range and limits the choices to tomorrow onward.
     */
    private void SetValueToCalendarView() {
        materialCalendarView.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);
        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                // The first pick sets the start date, the next one the end date
                if (TextUtils.isEmpty(editfrom_date.getText())) {
                    // The start day is stored both as text and as milliseconds, because the end
                    // check compares numbers, not strings.
                    editfrom_date.setText(date.getDate().toString());
                    startTime = milliseconds(date.getDate().toString());
                } else {
                    endtTime = milliseconds(date.getDate().toString());
                    // An end day before the start day shows Wrongtiming and leaves the end field
                    // empty, so the next pick is tried as the end again. The same day for both
                    // passes, because equal times are not greater. A start prefilled from an
                    // existing offer has set startTime too.
                    if (startTime > endtTime) {
                        Toast.makeText(getApplicationContext(), " " + AddOfferActivity.this.getResources().getString(R.string.Wrongtiming), Toast.LENGTH_SHORT).show();
                    } else {
                        editto_date.setText(date.getDate().toString());
                        // A valid end date completes the range, so the calendar slides in and is
                        // then hidden.
                        AnimationGONE(materialCalendarView);

                    }


                }
            }
        });
        System.currentTimeMillis();
        // Tomorrow is the earliest selectable day, so an offer cannot start today or in the past.
        org.threeten.bp.LocalDate minLocalDate = LocalDate.now().plusDays(1);
        materialCalendarView.state().edit().setMinimumDate(CalendarDay.from(minLocalDate)).commit();
        // Refreshes the calendar's decorators after the state change so the new minimum applies on
        // screen.
        materialCalendarView.invalidateDecorators();
    }

    /**
     * Loads the place by id, keeping the loader visible until either callback ends; refresh and
     * child results call it again with the same id.
     */
    private void GetDetailsPlaceWebServiceById(int id) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).GetDetialsPlaceById(id).enqueue(new Callback<PlaceResponse>() {
            @Override
            public void onResponse(Call<PlaceResponse> call, Response<PlaceResponse> response) {
                if (response.code() == 200) {
                    String messge = ReadMessageArray.read(response.body().getStatus().getMessage());
                    // Only a 200 reply with success status replaces places. Error or fail statuses
                    // show the server message and keep the previous place.
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        places = response.body().getPlace();
                        if (places != null) {
                            SetValueToView(places);
                        }
                        // The body is shown after any success, even when no place came back; in
                        // that case the views keep their earlier values.
                        layout_body.setVisibility(View.VISIBLE);
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), messge);

                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), messge);

                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlaceResponse> call, Throwable t) {
                AppErrorsManager.showCustomErrorDialog(AddOfferActivity.this, AddOfferActivity.this.getResources().getString(R.string.error), t.getMessage() + "");
                mkLoader.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms, then stops the spinner and reloads; unlike intSetUp, it does not check
        // that id is positive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                GetDetailsPlaceWebServiceById(id);
            }
        }, 2000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 201. The place is then reloaded and
        // IsUpdate is set, so the change is passed on when this screen closes.
        if (requestCode == 201 && resultCode == 201) {
            GetDetailsPlaceWebServiceById(id);
            IsUpdate = true;
        }

    }

    @Override
    public void onBackPressed() {
        // With a change recorded, the caller gets result 201 with the extra "result" set to
        // "update"; otherwise back behaves as usual and no result is set here.
        if (IsUpdate) {
            Intent intent = new Intent();
            intent.putExtra("result", "update");
            setResult(201, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Slides the view in from 1000 px to the right over 500 ms, and sets the view GONE once those
     * 500 ms have passed.
     */
    private void AnimationGONE(View viewByIdLayout) {
        viewByIdLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator _translationX = ObjectAnimator.ofFloat(viewByIdLayout, "translationX", 1000f, 0f);
        animatorSet.playTogether(_translationX);
        animatorSet.setDuration(500);
        animatorSet.start();
        viewByIdLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewByIdLayout.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Makes the view visible and slides it in from 1000 px to the right over 500 ms; it stays
     * visible afterwards.
     */
    private void Animation(View viewByIdLayout) {
        viewByIdLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator _translationX = ObjectAnimator.ofFloat(viewByIdLayout, "translationX", 1000f, 0f);
        animatorSet.playTogether(_translationX);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    /**
     * Parses a yyyy-MM-dd day into epoch milliseconds at midnight in the device's default time
     * zone; CalendarDay.getDate().toString() yields that ISO form. Returns 0 if parsing fails, so
     * a bad value compares as smaller than any valid pick.
     */
    public long milliseconds(String date) {

        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
        Date d = null;
        try {
            d = f.parse(date);
            long milliseconds = d.getTime();
            System.out.println("Date in milli :: " + milliseconds);
            return milliseconds;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
