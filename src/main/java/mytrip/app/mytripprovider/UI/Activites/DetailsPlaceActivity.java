/*
 * Shows the details of one place loaded from the web service by the id passed in the intent, and
 * lets the user share, favourite, rate or book it. onCreate sets the language, inflates the
 * layout, forwards lifecycle calls to the MapView and requests the map asynchronously. It then
 * calls intSetUp, which binds views and starts GetDetailsPlaceWebServiceById. A successful
 * response is stored in the shared places field and spread over the views by SetValueToView, which
 * in turn fills the extras sections, the comment pager and the reservation calendar. The map
 * marker is drawn by whichever of onMapReady and the place load finishes last. The IsUpdate and
 * IsUpdateFav flags decide which result onBackPressed returns to the caller.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.smarteist.autoimageslider.SliderView;
import com.tuyenmonkey.mkloader.MKLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Callback.InstallTwoValueCallback;
import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Hellper.EventDecorator;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.DayEnableDecorator;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.ImageRound;
import mytrip.app.mytripprovider.Medol.Install.InstallClass;
import mytrip.app.mytripprovider.Medol.Install.PlaceSpecialFor;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.Medol.Install.Utilities;
import mytrip.app.mytripprovider.Medol.Places.Attachments;
import mytrip.app.mytripprovider.Medol.Places.PlaceFeatures;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.Medol.Places.Rates;
import mytrip.app.mytripprovider.UI.Adapters.AdapterComment;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerFacilities;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerPlaces;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerUtilitiesSelect;
import mytrip.app.mytripprovider.UI.Adapters.SliderAdapter;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.PlaceResponse;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import org.json.JSONException;
import org.threeten.bp.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own swipe-refresh, click and map-ready listener. onClick tells the clickable
 * views apart by their view id, and onMapReady receives the GoogleMap from getMapAsync.
 */
public class DetailsPlaceActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnMapReadyCallback {
    FrameLayout layout_back;
    ImageView img_slide_right, img_bar_notfication;
    ImageView img_slide_left, img_row_chalet, img_youtube;
    RecyclerUtilitiesSelect adapterUtilities;
    /**
     * Place id read from the "id" intent extra, or -1 when that extra is absent. Only positive ids
     * start a load. The same id is sent by the rating and favourite calls and by every reload
     * after a refresh, a rating or a finished reservation.
     */
    int id;

    RelativeLayout Layout_notification;
    TextView text_new_price, text_people_count;
    LinearLayout layout_discount;

    /**
     * Glide request manager bound to this activity. MoveMapLocation uses it to fetch the place
     * image for the custom map marker.
     */
    RequestManager requestManager;
    TextView text_events, text_code, text_kids, text_specialized, price_text, toolbarNameTxt, desc_text, city_place_text, name_place_text, text_checkin, text_checkout, text_offer_count, text_reservations_count, text_comment_count, text_addfav, text_addnewComment;
    RecyclerView recyclerViewFacilities, recyclerViewUtilities;
    RecyclerFacilities adapter_facilities;
    SliderView sliderView;
    /**
     * Starts empty so the facilities grid already has an adapter before any data arrives. A
     * successful load replaces that adapter with one over the server's feature list.
     */
    List<PlaceFeatures> featuresList = new ArrayList<>();
    List<Attachments> attachmentsList = new ArrayList<>();
    Button create_booking;
    /**
     * Pattern that getLocalDate uses to parse reservation day strings: a four-digit year, then the
     * month and the day, joined by dashes.
     */
    final String DATE_FORMAT = "yyyy-MM-dd";
    SwipeRefreshLayout swipeRefreshLayout;
    MKLoader mkLoader;

    ImageView img_fav;
    /**
     * Read only by onBackPressed, where it yields result code 202 when IsUpdate is false.
     */
    boolean IsUpdateFav = false;
    /**
     * Holds the last successfully loaded place and is null until then. SharePlace, booking and
     * onMapReady each check it for null before using it.
     */
    Places places;
    RatingBar ratingBar;
    LinearLayout layout_body;
    RecyclerView recyclerView_places;
    FrameLayout layout_slide_comment;
    MaterialCalendarView materialCalendarView;

    /**
     * Lookup table of special-for entries, taken from the installation data in preferences.
     * SetValueToView matches the place's special_for id against it to get a display name.
     */
    List<PlaceSpecialFor> placeSpecialForList = new ArrayList<>();

    private TextView text_kitchen1, text_kitchen2, text_kitchen3, text_kitchen4, text_kitchen5;
    private TextView text_bath1, text_bath2, text_bath3, text_bath4, text_bath5, text_bath6, text_bath7;
    private TextView text_boards1, text_boards2, text_boards3, text_boards4, text_boards5;
    private TextView text_bedrooms1;
    private RelativeLayout layout_top_boards, layout_top_bedrooms, layout_top_kitchen, layout_top_bathrooms, layout_top_Utilities;
    private LinearLayout layout_boards, layout_bedrooms, layout_kitchen, layout_bathrooms, layoutUtilities;
    private ImageView img_arraw1, img_arraw2, img_arraw3, img_arraw4, img_arraw5;
    private TextView text_address_Detailed;
    RecyclerPlaces recyclerPlaces;
    MapView mapView;
    /**
     * Key under which the MapView's own saved state sits inside the activity's saved-state bundle.
     * onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";
    /**
     * Null until onMapReady runs. MoveMapLocation does nothing while it is null, which is why
     * onMapReady calls it again for a place that was loaded first.
     */
    private GoogleMap Gmap;

    public DetailsPlaceActivity() {
    }

    /**
     * Returns the signed-in user parsed from the "userJson" preference, or null when no user is
     * stored. CreateNewComment uses that null to choose between the rating dialog and the sign-in
     * prompt.
     */
    public User getUserDetails() {
        User user = new User();
        Gson gson = new Gson();
        String json = AppPreferences.getString(DetailsPlaceActivity.this, "userJson");
        // A stored "0" is treated the same as a missing value, so the method returns null without
        // parsing.
        if (json != null && !TextUtils.equals("0", json)) {
            user = gson.fromJson(json, User.class);
            return user;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it sets is already in place when the layout is
        // inflated.
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_details_place);
        FontManager.applyFont(this, findViewById(R.id.layout));
        requestManager = Glide.with(DetailsPlaceActivity.this);
        // The map state bundle stays null on a first launch. After recreation it is the bundle
        // that onSaveInstanceState nested under MAP_VIEW_BUNDLE_KEY.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }
        mapView = findViewById(R.id.mapView);
        // MapView.onCreate has to run before the other MapView lifecycle calls forwarded further
        // down. getMapAsync later delivers the map to onMapReady.
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
        intSetUp();
    }

    /**
     * Binds and wires every view, reads the place id and the special-for table, and starts the
     * first load. The body layout stays hidden until a successful response makes it visible.
     */
    private void intSetUp() {
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        toolbarNameTxt.setText("" + getString(R.string.Details));
        img_fav = findViewById(R.id.img_fav);
        img_fav.setOnClickListener(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        layout_body = findViewById(R.id.layout_body);
        layout_body.setVisibility(View.GONE);
        name_place_text = findViewById(R.id.name_place_text);
        city_place_text = findViewById(R.id.city_place_text);
        ratingBar = findViewById(R.id.ratingBar);
        text_offer_count = findViewById(R.id.text_offer_count);
        text_reservations_count = findViewById(R.id.text_reservations_count);
        text_comment_count = findViewById(R.id.text_comment_count);
        recyclerViewFacilities = findViewById(R.id.recyclerViewFacilities);
        text_addfav = findViewById(R.id.text_addfav);
        text_addfav.setOnClickListener(this);
        text_checkout = findViewById(R.id.text_checkout);
        text_checkin = findViewById(R.id.text_checkin);
        desc_text = findViewById(R.id.desc_text);
        // Gives the facilities grid an adapter over the still-empty list, before any data is
        // loaded.
        setupRecyclerFacilitirs(featuresList);
        mkLoader = findViewById(R.id.mkLoader);
        sliderView = findViewById(R.id.imageSlider);
        create_booking = findViewById(R.id.create_booking);
        create_booking.setOnClickListener(this);
        // The booking button is always visible, but GoToActivityCreateReservation does nothing
        // until places has been loaded.
        create_booking.setVisibility(View.VISIBLE);
        layout_slide_comment = findViewById(R.id.layout_slide_comment);
        recyclerView_places = findViewById(R.id.recyclerView_places);
        img_slide_right = findViewById(R.id.img_slide_right);
        img_slide_left = findViewById(R.id.img_slide_left);
        img_youtube = findViewById(R.id.img_youtube);
        text_addnewComment = findViewById(R.id.text_addnewComment);
        text_new_price = findViewById(R.id.text_new_price);
        layout_discount = findViewById(R.id.layout_discount);
        price_text = findViewById(R.id.price_text);
        // The add-comment text is hidden, so this screen does not offer a comment entry.
        text_addnewComment.setVisibility(View.GONE);
        SetUpExtraView();
        id = getIntent().getIntExtra("id", -1);
        text_code = findViewById(R.id.text_code);
        img_row_chalet = findViewById(R.id.img_row_chalet);
        text_events = findViewById(R.id.text_events);
        text_kids = findViewById(R.id.text_kids);
        text_specialized = findViewById(R.id.text_specialized);
        text_people_count = findViewById(R.id.text_people_count);
        text_address_Detailed = findViewById(R.id.text_address_Detailed);
        // Parses the installation JSON kept in preferences under "install". The special-for list
        // keeps its empty default when that field is absent.
        InstallClass installClass = new Gson().fromJson(AppPreferences.getString(getApplicationContext(), "install"), InstallClass.class);
        if (installClass.PlaceSpecialFor != null) {
            placeSpecialForList = installClass.PlaceSpecialFor;
        }
        // With a missing or non-positive id no request is made, and the body layout stays hidden.
        if (id > 0) {
            GetDetailsPlaceWebServiceById(id);
        }

        img_bar_notfication = findViewById(R.id.img_bar_notfication);
        Layout_notification = findViewById(R.id.Layout_notification);
        Layout_notification.setVisibility(View.VISIBLE);
        // The notification slot in the toolbar is reused as a share button: it shows a share icon
        // and calls SharePlace when tapped.
        img_bar_notfication.setImageResource(R.drawable.ic_share_black_24dp);
        Layout_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePlace();
            }
        });
    }


    /**
     * Binds the five collapsible sections (boards, bedrooms, kitchen, bathrooms, utilities) and
     * makes each header toggle its content. Each arrow image's tag holds "0" for collapsed and "1"
     * for expanded. That tag has to be set to a string in the layout, because getTag().equals on a
     * missing tag throws.
     */
    private void SetUpExtraView() {
        text_boards1 = findViewById(R.id.text_boards1);
        text_boards2 = findViewById(R.id.text_boards2);
        text_boards3 = findViewById(R.id.text_boards3);
        text_boards4 = findViewById(R.id.text_boards4);
        text_boards5 = findViewById(R.id.text_boards5);
        text_bedrooms1 = findViewById(R.id.text_bedrooms1);
        text_kitchen1 = findViewById(R.id.text_kitchen1);
        text_kitchen2 = findViewById(R.id.text_kitchen2);
        text_kitchen3 = findViewById(R.id.text_kitchen3);
        text_kitchen4 = findViewById(R.id.text_kitchen4);
        text_kitchen5 = findViewById(R.id.text_kitchen5);
        text_bath1 = findViewById(R.id.text_bath1);
        text_bath2 = findViewById(R.id.text_bath2);
        text_bath3 = findViewById(R.id.text_bath3);
        text_bath4 = findViewById(R.id.text_bath4);
        text_bath5 = findViewById(R.id.text_bath5);
        text_bath6 = findViewById(R.id.text_bath6);
        text_bath7 = findViewById(R.id.text_bath7);
        layout_top_boards = findViewById(R.id.layout_top_boards);
        layout_top_bedrooms = findViewById(R.id.layout_top_bedrooms);
        layout_top_kitchen = findViewById(R.id.layout_top_kitchen);
        layout_top_bathrooms = findViewById(R.id.layout_top_bathrooms);
        layout_top_Utilities = findViewById(R.id.layout_top_Utilities);
        layout_boards = findViewById(R.id.layout_boards);
        layout_bedrooms = findViewById(R.id.layout_bedrooms);
        layout_kitchen = findViewById(R.id.layout_kitchen);
        layout_bathrooms = findViewById(R.id.layout_bathrooms);
        layoutUtilities = findViewById(R.id.layoutUtilities);
        img_arraw5 = findViewById(R.id.img_arraw5);
        img_arraw4 = findViewById(R.id.img_arraw4);
        img_arraw3 = findViewById(R.id.img_arraw3);
        img_arraw2 = findViewById(R.id.img_arraw2);
        img_arraw1 = findViewById(R.id.img_arraw1);
        recyclerViewUtilities = findViewById(R.id.recyclerViewUtilities);

        // Both branches call Animation, which picks show or hide from the layout's current
        // visibility, not from the tag. The tag and the arrow icon only record which state the
        // header should display.
        layout_top_boards.setOnClickListener(view -> {
            if (img_arraw1.getTag().equals("0")) {
                img_arraw1.setTag("1");
                img_arraw1.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layout_boards);
            } else {
                img_arraw1.setTag("0");
                img_arraw1.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layout_boards);
            }
        });
        layout_top_bedrooms.setOnClickListener(view -> {
            if (img_arraw2.getTag().equals("0")) {
                img_arraw2.setTag("1");
                img_arraw2.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layout_bedrooms);
            } else {
                img_arraw2.setTag("0");
                img_arraw2.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layout_bedrooms);
            }
        });
        layout_top_kitchen.setOnClickListener(view -> {
            if (img_arraw3.getTag().equals("0")) {
                img_arraw3.setTag("1");
                img_arraw3.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layout_kitchen);
            } else {
                img_arraw3.setTag("0");
                img_arraw3.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layout_kitchen);
            }
        });
        layout_top_bathrooms.setOnClickListener(view -> {
            if (img_arraw4.getTag().equals("0")) {
                img_arraw4.setTag("1");
                img_arraw4.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layout_bathrooms);
            } else {
                img_arraw4.setTag("0");
                img_arraw4.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layout_bathrooms);
            }
        });
        layout_top_Utilities.setOnClickListener(view -> {
            if (img_arraw5.getTag().equals("0")) {
                img_arraw5.setTag("1");
                img_arraw5.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layoutUtilities);
            } else {
                img_arraw5.setTag("0");
                img_arraw5.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layoutUtilities);
            }
        });
    }

    /**
     * When the layout is GONE it becomes VISIBLE and slides in from translationX 1000 to 0 over
     * 500 ms. Otherwise a slide from -1000 to 0 is started and the view is set to GONE in the same
     * call.
     */
    private void Animation(View layout) {
        if (layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationX", 1000, 0);
            animatorSet.playTogether(animator);

            animatorSet.setDuration(500);
            animatorSet.start();

        } else {

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationX", -1000, 0);
            animatorSet.playTogether(animator);
            animatorSet.setDuration(500);
            animatorSet.start();
            layout.setVisibility(View.GONE);

        }
    }

    /**
     * startHtml1 and startHtml2 wrap the value part of each line in the same green font tag.
     * Html.fromHtml then shows the label plain and the value coloured.
     */
    String startHtml1 = "<font color=#04774D>";
    String startHtml2 = "<font color=#04774D>";
    String endHtml = "</font>";

    /**
     * Fills the text lines of the collapsible sections from the place. Each yes/no flag counts as
     * yes only when it equals the string "1". Any other value, including null, shows No or
     * nothing, because TextUtils.equals accepts null.
     */
    private void SetValueToViewExtra(Places places) {
        if (TextUtils.equals("1", places.getBoards())) {
            text_boards1.setText(Html.fromHtml(getResources().getString(R.string.Arethereboards) + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
            text_boards2.setText(Html.fromHtml(getResources().getString(R.string.boards_primary_size) + " " + startHtml1 + places.getBoards_primary_size() + " " + getResources().getString(R.string.person) + endHtml));
            text_boards3.setText(Html.fromHtml(getResources().getString(R.string.boards_extra_size) + " " + startHtml1 + places.getBoards_extra_size() + " " + getResources().getString(R.string.person) + endHtml));
            text_boards4.setText(Html.fromHtml(getResources().getString(R.string.boards_outer_size) + " " + startHtml1 + places.getBoards_outer_size() + " " + getResources().getString(R.string.person) + endHtml));
            text_boards5.setText(Html.fromHtml(getResources().getString(R.string.boards_extension_size) + " " + startHtml1 + places.getBoards_extension_size() + " " + getResources().getString(R.string.person) + endHtml));

        } else {
            // In the no-boards branch the four size lines are still filled from the place, and
            // only the first line's answer changes to No.
            text_boards1.setText(Html.fromHtml(getResources().getString(R.string.Arethereboards) + "  " + startHtml2 + getResources().getString(R.string.No) + endHtml));
            text_boards2.setText(Html.fromHtml(getResources().getString(R.string.boards_primary_size) + " " + startHtml2 + places.getBoards_primary_size() + " " + getResources().getString(R.string.person) + endHtml));
            text_boards3.setText(Html.fromHtml(getResources().getString(R.string.boards_extra_size) + " " + startHtml2 + places.getBoards_extra_size() + " " + getResources().getString(R.string.person) + endHtml));
            text_boards4.setText(Html.fromHtml(getResources().getString(R.string.boards_outer_size) + " " + startHtml2 + places.getBoards_outer_size() + " " + getResources().getString(R.string.person) + endHtml));
            text_boards5.setText(Html.fromHtml(getResources().getString(R.string.boards_extension_size) + " " + startHtml2 + places.getBoards_extension_size() + " " + getResources().getString(R.string.person) + endHtml));
        }
        // Bedroom count and kitchen table size are shown whatever the flags say, with the person
        // suffix appended after the number.
        text_bedrooms1.setText(Html.fromHtml(getResources().getString(R.string.count_bedrooms) + " " + startHtml1 + places.getBedrooms() + " " + getResources().getString(R.string.person) + endHtml));
        text_kitchen1.setText(Html.fromHtml(getResources().getString(R.string.kitchen_table_size) + " " + startHtml1 + places.getKitchen_table_size() + " " + getResources().getString(R.string.person) + endHtml));
        if (TextUtils.equals("1", places.getKitchen_oven())) {
            text_kitchen2.setText(Html.fromHtml(getResources().getString(R.string.kitchen_oven) + " " + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
        } else {
            text_kitchen2.setText(Html.fromHtml(getResources().getString(R.string.kitchen_oven) + " " + startHtml2 + getResources().getString(R.string.nothing) + " " + endHtml));
        }
        if (TextUtils.equals("1", places.getKitchen_refrigerator())) {
            text_kitchen3.setText(Html.fromHtml(getResources().getString(R.string.kitchen_refrigerator) + " " + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
        } else {
            text_kitchen3.setText(Html.fromHtml(getResources().getString(R.string.kitchen_refrigerator) + " " + startHtml2 + getResources().getString(R.string.nothing) + " " + endHtml));
        }
        if (TextUtils.equals("1", places.getKitchen_microwave())) {
            text_kitchen4.setText(Html.fromHtml(getResources().getString(R.string.kitchen_microwave) + " " + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
        } else {
            text_kitchen4.setText(Html.fromHtml(getResources().getString(R.string.kitchen_microwave) + " " + startHtml2 + getResources().getString(R.string.nothing) + " " + endHtml));
        }
        if (TextUtils.equals("1", places.getKitchen_coffee_machine())) {
            text_kitchen5.setText(Html.fromHtml(getResources().getString(R.string.kitchen_coffee_machine) + " " + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
        } else {
            text_kitchen5.setText(Html.fromHtml(getResources().getString(R.string.kitchen_coffee_machine) + " " + startHtml2 + getResources().getString(R.string.nothing) + " " + endHtml));
        }
        // Bathroom count uses the bathroom suffix instead of person. The six bathroom flags below
        // follow the same "1"-means-yes rule.
        text_bath1.setText(Html.fromHtml(getResources().getString(R.string.bathroomsCount) + " " + startHtml1 + places.getBathrooms() + " " + getResources().getString(R.string.bathroom) + endHtml));
        if (TextUtils.equals("1", places.getBathroom_wipes())) {
            text_bath2.setText(Html.fromHtml(getResources().getString(R.string.bathroom_wipes) + " " + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
        } else {
            text_bath2.setText(Html.fromHtml(getResources().getString(R.string.bathroom_wipes) + " " + startHtml2 + getResources().getString(R.string.nothing) + " " + endHtml));
        }
        if (TextUtils.equals("1", places.getBathroom_soap())) {
            text_bath3.setText(Html.fromHtml(getResources().getString(R.string.bathroom_soap) + " " + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
        } else {
            text_bath3.setText(Html.fromHtml(getResources().getString(R.string.bathroom_soap) + " " + startHtml2 + getResources().getString(R.string.nothing) + " " + endHtml));
        }
        if (TextUtils.equals("1", places.getBathroom_bath_tub())) {
            text_bath4.setText(Html.fromHtml(getResources().getString(R.string.bathroom_bath_tub) + " " + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
        } else {
            text_bath4.setText(Html.fromHtml(getResources().getString(R.string.bathroom_bath_tub) + " " + startHtml2 + getResources().getString(R.string.nothing) + " " + endHtml));
        }
        if (TextUtils.equals("1", places.getBathroom_shampoo())) {
            text_bath5.setText(Html.fromHtml(getResources().getString(R.string.bathroom_shampoo) + " " + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
        } else {
            text_bath5.setText(Html.fromHtml(getResources().getString(R.string.bathroom_shampoo) + " " + startHtml2 + getResources().getString(R.string.nothing) + " " + endHtml));
        }
        if (TextUtils.equals("1", places.getBathroom_Bathrobe())) {
            text_bath6.setText(Html.fromHtml(getResources().getString(R.string.bathroom_Bathrobe) + " " + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
        } else {
            text_bath6.setText(Html.fromHtml(getResources().getString(R.string.bathroom_Bathrobe) + " " + startHtml2 + getResources().getString(R.string.nothing) + " " + endHtml));
        }
        if (TextUtils.equals("1", places.getBathroom_shower())) {
            text_bath7.setText(Html.fromHtml(getResources().getString(R.string.bathroom_shower) + " " + startHtml1 + getResources().getString(R.string.Yes) + endHtml));
        } else {
            text_bath7.setText(Html.fromHtml(getResources().getString(R.string.bathroom_shower) + " " + startHtml2 + getResources().getString(R.string.nothing) + " " + endHtml));
        }

        // The utilities list is rebuilt only when the place has one. Otherwise the section keeps
        // whatever adapter it had before.
        if (places.getUtilities() != null) {
            setupRecyclerUtilities(places.getUtilities());
        }
    }


    /**
     * Shows the utilities in a vertical list. A tap flips the isChecked flag of that item in the
     * same list the adapter holds, then redraws the whole list.
     */
    private void setupRecyclerUtilities(List<Utilities> utilities) {
        adapterUtilities = new RecyclerUtilitiesSelect(getApplicationContext(), utilities, R.layout.row_utilities, -1, false, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) throws JSONException, FileNotFoundException {
                if (utilities.get(pos).isChecked()) {
                    utilities.get(pos).setChecked(false);
                } else {
                    utilities.get(pos).setChecked(true);
                }
                adapterUtilities.notifyDataSetChanged();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewUtilities.setLayoutManager(linearLayoutManager);
        recyclerViewUtilities.setAdapter(adapterUtilities);
    }

    /**
     * Does nothing until a place is loaded. The wait toast appears for any loaded place, but
     * sharing only starts when there is at least one attachment. It shares the first attachment's
     * image URL with the Booknow text and the place name.
     */
    private void SharePlace() {
        if (places != null) {
            Toast.makeText(this, "" + getResources().getString(R.string.wait), Toast.LENGTH_SHORT).show();
            if (places.getAttachments() != null && !places.getAttachments().isEmpty()) {
                String imageUrl = RootManager.IMAGE_URL + places.getAttachments().get(0).getAttachment();
                FontManager.shareImageProfile(imageUrl, getResources().getString(R.string.Booknow) + " " + places.getName(), this);

            }
        }
    }

    /**
     * Copies every field of a freshly loaded place into the views. It runs after each successful
     * load, so each part sets its views again rather than adding to them.
     */
    private void SetValueToView(final Places places) {
        // Tapping a slide opens the full image of the attachment at the tapped position, built
        // from RootManager.IMAGE_URL plus that attachment's path.
        SliderAdapter adapter = new SliderAdapter(getApplicationContext(), places.getAttachments(), new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) throws JSONException, FileNotFoundException {
                AppErrorsManager.showImage(DetailsPlaceActivity.this, RootManager.IMAGE_URL + places.getAttachments().get(pos).getAttachment());
            }
        });
        sliderView.setSliderAdapter(adapter);

        // getCity() is dereferenced without a check, so a city object has to be present in the
        // response.
        city_place_text.setText("" + places.getCity().getFinal_name());
        name_place_text.setText("" + places.getName());
        // The price is followed by the SAR string resource, for example a price of 350 shows as
        // 350 and the SAR text.
        price_text.setText("" + (places.getPrice() + " " + getResources().getString(R.string.SAR)));
        desc_text.setText("" + places.getDescription());
        if (places.getRate() != null) {
            // The rate string is parsed as a double and then cut to an int, so "3.7" gives 3 whole
            // stars.
            ratingBar.setRating((int) Double.parseDouble(places.getRate()));
        }
        // These first texts are replaced just below by the trimmed times.
        text_checkin.setText("" + places.getTime_in());
        text_checkout.setText("" + places.getTime_out());
        // getTime_in and getTime_out are split without a null check, so both must be present.
        // Server times such as "14:00:00" are cut to "14:00". Values with fewer than three parts,
        // such as "14:00", are shown as they are.
        String time_in[] = places.getTime_in().split(":");
        String time_out[] = places.getTime_out().split(":");
        if (time_in.length > 2) {
            text_checkin.setText(time_in[0] + ":" + time_in[1]);
        } else {
            text_checkin.setText("" + places.getTime_in());
        }
        if (time_out.length > 2) {
            text_checkout.setText(time_out[0] + ":" + time_out[1]);
        } else {
            text_checkout.setText("" + places.getTime_out());
        }

        // Category ids "1" to "5" each map to one icon. Any other id leaves the image as the
        // layout or an earlier load set it.
        if (TextUtils.equals("1", places.getCategory_id())) {
            img_row_chalet.setImageResource(R.drawable.ic_pool_icon);
        } else if (TextUtils.equals("2", places.getCategory_id())) {
            img_row_chalet.setImageResource(R.drawable.ic_resort_icon);
        } else if (TextUtils.equals("3", places.getCategory_id())) {
            img_row_chalet.setImageResource(R.drawable.ic_camp);
        } else if (TextUtils.equals("4", places.getCategory_id())) {
            img_row_chalet.setImageResource(R.drawable.ic_temple);
        } else if (TextUtils.equals("5", places.getCategory_id())) {
            img_row_chalet.setImageResource(R.drawable.ic_cafe);
        }
        // Kids and events lines are set only when the flag is present, and "1" means allowed. With
        // a null flag the text stays as it was.
        if (places.getKids_allowed() != null) {
            if (TextUtils.equals("1", places.getKids_allowed())) {
                text_kids.setText("" + getResources().getString(R.string.allowable));
            } else {
                text_kids.setText("" + getResources().getString(R.string.Notallowed));
            }
        }
        if (places.getEvents_allowed() != null) {
            if (TextUtils.equals("1", places.getEvents_allowed())) {
                text_events.setText("" + getResources().getString(R.string.allowable));
            } else {
                text_events.setText("" + getResources().getString(R.string.Notallowed));
            }
        }
        if (places.getSpecial_for() != null) {
            // special_for is turned into an int through string concatenation and compared with
            // every entry's id. The whole list is scanned, so the last matching entry wins, and
            // with no match the text is left unchanged. For example, special_for "2" shows the
            // final name of the entry whose id is 2.
            int id_special = Integer.parseInt("" + places.getSpecial_for());
            if (placeSpecialForList != null) {
                for (int i = 0; i < placeSpecialForList.size(); i++) {
                    if (placeSpecialForList.get(i).getId() == id_special) {
                        text_specialized.setText("" + placeSpecialForList.get(i).getFinal_name());
                    }
                }
            }
        }
        if (places.getPeople_count() != null) {
            text_people_count.setText("" + places.getPeople_count());
        }
        // The detailed address is the city name and the neighborhood joined by " - ", and it is
        // set only when a neighborhood is present.
        if (places.getNeighborhood() != null) {
            text_address_Detailed.setText(places.getCity().getFinal_name() + " - " + places.getNeighborhood());
        }

        // The place code is revealed and filled only when present. Otherwise text_code keeps its
        // layout visibility.
        if (places.getPlace_code() != null) {
            text_code.setVisibility(View.VISIBLE);
            text_code.setText("" + places.getPlace_code());
        }

        // The map is moved only when both coordinates are present. If the map is not ready yet,
        // MoveMapLocation returns at once and onMapReady repeats the call later.
        if (places.getLat() != null && places.getLng() != null) {
            MoveMapLocation(places.getLng(), places.getLat(), places.getName());
        }

        text_offer_count.setText("" + places.getOffers_count());
        text_reservations_count.setText("" + places.getOrders_count());
        text_comment_count.setText("" + places.getComments_count());


        // A non-null feature list replaces the empty-list adapter set up in intSetUp with a new
        // facilities adapter.
        if (places.getCategoryFeatures() != null) {
            setupRecyclerFacilitirs(places.getCategoryFeatures());
        }
        // When an offer exists, its price is shown as the new price and the discount layout is
        // made visible.
        if (places.getOffer() != null) {
            text_new_price.setVisibility(View.VISIBLE);
            text_new_price.setText("" + places.getOffer().getPrice() + " " + getResources().getString(R.string.SAR));
            layout_discount.setVisibility(View.VISIBLE);
        }

        // The favourite icon, its tag and the toggle text are set from the server flag.
        // AddToFavouritesWebService later flips them by reading this tag.
        if (places.isIs_favourite()) {
            img_fav.setImageResource(R.drawable.ic_fav_green);
            img_fav.setTag("1");
            text_addfav.setText("" + getString(R.string.Deletefromfavorites));
        } else {
            img_fav.setImageResource(R.drawable.ic_like_set_off);
            text_addfav.setText("" + getString(R.string.addToFav));
            img_fav.setTag("0");
        }
        // The reservation calendar is rebuilt from this place's reserved day strings on every
        // load.
        SetValueToCalendarView(places.getOrder_reservations());

        // The comments pager is shown only when the rates list has at least one entry, and it is
        // hidden when the list is null or empty.
        if (places.getRates() != null) {
            if (places.getRates().size() > 0) {
                layout_slide_comment.setVisibility(View.VISIBLE);
                SetValueToViewPagerComment(places.getRates());
            } else {
                layout_slide_comment.setVisibility(View.GONE);
            }
        } else {
            layout_slide_comment.setVisibility(View.GONE);

        }
        if (places.getVideo_url() == null) {
            img_youtube.setVisibility(View.GONE);
        } else {
            img_youtube.setVisibility(View.VISIBLE);
        }
        // The listener is attached on every load and checks the URL again, so it stays correct if
        // a later load drops the video.
        img_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (places.getVideo_url() != null) {
                    watchYoutubeVideo(places.getVideo_url());
                }
            }
        });

        // The collapsible extras sections are filled last, from the same place object.
        SetValueToViewExtra(places);
    }

    /**
     * Pulls a video id out of the URL and opens it, first through the vnd.youtube scheme and, if
     * no app handles that, through the web watch URL. With "v=" present, the id is the text after
     * the first "v=", so a URL ending in watch?v=abc123 gives abc123. Otherwise the id is the last
     * "/"-separated segment, so a URL ending in /abc123 also gives abc123. A URL with neither
     * opens nothing.
     */
    public void watchYoutubeVideo(String url) {
        String id;
        String[] new_url = url.split("v=");
        if (new_url.length > 1) {
            id = new_url[1];
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + id));
            try {
                // Opening the app scheme throws ActivityNotFoundException when no installed app
                // handles it. Only then is the browser intent started.
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }
        }else {
            new_url= url.split("/");
            if (new_url.length > 1) {
                id = new_url[new_url.length-1];
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + id));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    startActivity(webIntent);
                }
            }
        }
    }


    /**
     * Shows the features in a five-column grid. The click handler is empty, so taps on a feature
     * do nothing.
     */
    private void setupRecyclerFacilitirs(List<PlaceFeatures> placeFeatures) {
        adapter_facilities = new RecyclerFacilities(getApplicationContext(), placeFeatures, R.layout.row_facilities, -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) throws JSONException, FileNotFoundException {
            }
        });

        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 5);
        recyclerViewFacilities.setLayoutManager(mLayoutManager);
        recyclerViewFacilities.setAdapter(adapter_facilities);
    }


    /**
     * Builds a vertical list of places when the list is non-null. A tap on a row passes the tapped
     * position to GoToActivityDetails.
     */
    private void setupRecyclerplaces(List<Places> places) {
        if (places != null) {
            recyclerPlaces = new RecyclerPlaces(getApplicationContext(), places, R.layout.row_item_places, -1, new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) throws JSONException, FileNotFoundException {
                    GoToActivityDetails(pos);
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView_places.setLayoutManager(linearLayoutManager);
            recyclerView_places.setAdapter(recyclerPlaces);
        }
    }

    /**
     * Binds the rates to the comment ViewPager and wires the two arrow images to step one page at
     * a time. The arrows stop at the first and last pages. The page listener tints each arrow dark
     * when it can still move and light at an end. The tints change only when a page is selected,
     * so the first tint comes from the layout.
     */
    private void SetValueToViewPagerComment(List<Rates> rates) {
        ViewPager viewpager = findViewById(R.id.view_pager);
        AdapterComment adapterComment = new AdapterComment(DetailsPlaceActivity.this, rates);
        viewpager.setAdapter(adapterComment);
        img_slide_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = viewpager.getCurrentItem();
                // The right arrow stops at index rates.size() - 1, which is the last rate.
                if (viewpager.getCurrentItem() != rates.size() - 1) {
                    viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
                } else {
                    return;
                }
            }
        });

        img_slide_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewpager.getCurrentItem() != 0) {
                    viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
                } else {
                    return;
                }
            }


        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("daaaa", (rates.size() - 1) + " >=+" + (position));
                // With 3 rates: at position 0 the right arrow is dark and the left light. At
                // position 1 both are dark, because 1 lies strictly between 0 and 2. At position 2
                // the first test fails (2 < 2 is false) and so does the second (2 >= 3 is false),
                // so the right arrow turns light and the left dark.
                if (position > 0) {
                    if (position > 0 && position < rates.size() - 1) {
                        img_slide_right.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
                        img_slide_left.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
                    } else if ((rates.size() - 1) >= position + 1) {
                        img_slide_right.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
                        img_slide_left.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorBlackLight), android.graphics.PorterDuff.Mode.SRC_IN);
                    } else {
                        img_slide_right.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorBlackLight), android.graphics.PorterDuff.Mode.SRC_IN);
                        img_slide_left.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                } else {

                    img_slide_right.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
                    img_slide_left.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorBlackLight), android.graphics.PorterDuff.Mode.SRC_IN);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Starts a new details screen with the given value as its "id" extra and finishes this one, so
     * going back skips the current screen.
     */
    private void GoToActivityDetails(int pos) {
        Intent intent = new Intent(this, DetailsPlaceActivity.class);
        intent.putExtra("id", pos);
        startActivity(intent);
        finish();
    }

    /**
     * Both the favourite icon and its text call the same favourite request. The back layout goes
     * through onBackPressed, so it returns the same result codes as the system back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.img_fav:
                AddToFavouritesWebService();
                break;
            case R.id.text_addfav:
                AddToFavouritesWebService();
                break;
            case R.id.create_booking:
                GoToActivityCreateReservation(places);
                break;
            case R.id.text_addnewComment:
                CreateNewComment();
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing before a place is loaded. Otherwise it sends the whole place as JSON in the
     * "str_plces" extra under request code 201, and onActivityResult reloads when that activity
     * returns result 201.
     */
    private void GoToActivityCreateReservation(Places places) {
        if (places != null) {
            String json = new Gson().toJson(places);
            Intent intent = new Intent(getApplicationContext(), CreateReservationActivity.class);
            intent.putExtra("str_plces", json);
            startActivityForResult(intent, 201);
        }
    }

    /**
     * A signed-in user gets the rating dialog, whose stars and text go to AddRateStarsWebService.
     * Without a stored user an error dialog appears, and answering "Yes" opens SplashActivity.
     */
    private void CreateNewComment() {
        if (getUserDetails() != null) {
            AppErrorsManager.showRatingDialog(DetailsPlaceActivity.this, new InstallTwoValueCallback() {
                @Override
                public void onStatusDone(int rate, String comment) {
                    AddRateStarsWebService(rate, comment);
                }
            });

        } else {
            AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "", "", new InstallCallback() {
                @Override
                public void onStatusDone(String status) {
                    if (TextUtils.equals("Yes", status)) {
                        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                        startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Posts the rating and comment for the current id while the loader is shown. An HTTP 200 with
     * status "success" shows a dialog that cannot be cancelled, and closing it reloads the place
     * so the new rating appears. "error" and "fail" show the server message, a status string
     * outside these three shows nothing, and other HTTP codes show the parsed error body. Every
     * path of onResponse and onFailure hides the loader.
     */
    private void AddRateStarsWebService(int rating, String comment) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(DetailsPlaceActivity.this).AddRateStars(id, rating, comment).enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                if (response.code() == 200) {
                    // On HTTP 200 the body and its status are dereferenced without a check, so the
                    // server has to send a status object.
                    String statusmessage = response.body().getStatus().getMessage();
                    String statuscode = response.body().getStatus().getStatus();
                    statusmessage = ReadMessageArray.read(statusmessage);
                    if ("success".equals(statuscode)) {
                        AppErrorsManager.showCustomErrorDialogNotCancel(DetailsPlaceActivity.this, "" + getResources().getString(R.string.info), statusmessage, new InstallCallback() {
                            @Override
                            public void onStatusDone(String status) {
                                GetDetailsPlaceWebServiceById(id);
                            }
                        });
                    } else if ("error".equals(statuscode)) {
                        AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), statusmessage);
                    } else if ("fail".equals(statuscode)) {
                        AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), statusmessage);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Range selection lets the user mark a span of days. The decorators of an earlier load are
     * removed, and reserved days get the start, middle and end decorators from setEvent.
     */
    private void SetValueToCalendarView(List<String> order_reservations) {
        // The calendar view is looked up again on each call, so materialCalendarView is set before
        // setEvent and setDecor use it.
        materialCalendarView = findViewById(R.id.calendarView);
        materialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        materialCalendarView.removeDecorators();
        setEvent(order_reservations);
        materialCalendarView.invalidateDecorators();
        // DayEnableDecorator is added after the reservation decorators on every rebuild, and
        // removeDecorators at the top clears it along with them.
        materialCalendarView.addDecorator(new DayEnableDecorator());
    }

    /**
     * Adds one EventDecorator that draws the given drawable on every day in the list. setEvent
     * calls it once for each run category.
     */
    void setDecor(List<CalendarDay> Calendar_range, int resourse) {
        materialCalendarView.addDecorators(
                new EventDecorator(this, resourse, Calendar_range)
        );
    }

    /**
     * Parses the reserved day strings, dropping those getLocalDate cannot read, and sorts each day
     * by whether its neighbours are also reserved. The comparison is all-pairs, so its cost grows
     * with the square of the list length. For reserved days d, d+1, d+2 and d+5, day d goes to
     * dates1Start, d+1 to MidleDates, d+2 to oneDatesEnd and d+5 to oddDates. A day listed twice
     * is not its own neighbour, but it is added to its list twice.
     */
    void setEvent(List<String> order_reservations) {
        List<LocalDate> Calendar_Table = new ArrayList<>();
        for (String date : order_reservations) {
            LocalDate calendar_localDate = getLocalDate(date);
            if (calendar_localDate != null) {
                Calendar_Table.add(calendar_localDate);
            }
        }
        List<CalendarDay> oneDatesEnd = new ArrayList<>();
        List<CalendarDay> MidleDates = new ArrayList<>();
        List<CalendarDay> dates1Start = new ArrayList<>();
        List<CalendarDay> oddDates = new ArrayList<>();
        for (LocalDate localDate : Calendar_Table) {
            boolean hasDayBefore = false;
            boolean hasDayAfter = false;

            for (LocalDate localDate2 : Calendar_Table) {
                // hasDayBefore is true when this day is the day after another reserved day, which
                // makes it the end of a run.
                if (localDate.isEqual(localDate2.plusDays(1))) {
                    hasDayBefore = true;
                }
                // hasDayAfter is true when another reserved day follows this one, which makes it
                // the start of a run.
                if (localDate2.isEqual(localDate.plusDays(1))) {
                    hasDayAfter = true;
                }
            }
            if (hasDayBefore && hasDayAfter) {
                MidleDates.add(CalendarDay.from(localDate));
            } else if (hasDayBefore) {
                oneDatesEnd.add(CalendarDay.from(localDate));
            } else if (hasDayAfter) {
                dates1Start.add(CalendarDay.from(localDate));
            } else {
                oddDates.add(CalendarDay.from(localDate));
            }
        }
        // For "ar" the start and end drawables match their lists directly. For any other language
        // they are swapped, so a run's end shows ic_start and its start shows ic_end. Isolated
        // days share ic_center with middle days.
        String lang = AppLanguage.getLanguage(this);
         if (TextUtils.equals("ar", lang)) {
             setDecor( MidleDates, R.drawable.ic_center);
             setDecor( oneDatesEnd, R.drawable.ic_end);
             setDecor( dates1Start, R.drawable.ic_start);
             setDecor( oddDates, R.drawable.ic_center);
         } else {
             setDecor( MidleDates, R.drawable.ic_center);
             setDecor( oneDatesEnd, R.drawable.ic_start);
             setDecor( dates1Start, R.drawable.ic_end);
             setDecor( oddDates, R.drawable.ic_center);
         }
    }

    /**
     * Converts a day string to a LocalDate, or returns null when it cannot be parsed. The app
     * language picks the parsing locale: "English" and "en" map to English, "العربية" and "ar" map
     * to Arabic, and any other code is used as a locale name. The parsed Date is read back through
     * Calendar, whose months are zero-based, so the month index is raised by one: text with month
     * 03 gives Calendar.MONTH 2, and the result gets month 3.
     */
    LocalDate getLocalDate(String dateText) {
        Locale locale = null;
        int days;
        int months;
        int years;
        String lang = AppLanguage.getLanguage(this);
        switch (lang) {
            case "English":
                locale = new Locale("en");
                break;

            case "en":
                locale = new Locale("en");
                break;

            case "العربية":
                locale = new Locale("ar");
                break;

            case "ar":
                locale = new Locale("ar");
                break;
            default:
                locale = new Locale(lang);
                break;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, locale);
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(dateText);
        } catch (NullPointerException | ParseException e) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(convertedDate);
        days = cal.get(Calendar.DAY_OF_MONTH);
        months = cal.get(Calendar.MONTH) + 1;
        years = cal.get(Calendar.YEAR);
        return LocalDate.of(years, months, days);
    }


    /**
     * Loads the place for the given id with the loader shown. On status "success" it stores the
     * place in the shared field, fills the views when the place is non-null, and reveals the body
     * in either case. "error" and "fail" show the server message, other HTTP codes show the parsed
     * error body, and the loader is hidden on every path.
     */
    private void GetDetailsPlaceWebServiceById(int id) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).GetDetialsPlaceById(id).enqueue(new Callback<PlaceResponse>() {
            @Override
            public void onResponse(Call<PlaceResponse> call, Response<PlaceResponse> response) {
                if (response.code() == 200) {
                    String statusmessage = response.body().getStatus().getMessage();
                    String statuscode = response.body().getStatus().getStatus();
                    statusmessage = ReadMessageArray.read(statusmessage);
                    if ("success".equals(statuscode)) {
                        places = response.body().getPlace();
                        if (places != null) {
                            SetValueToView(places);
                        }
                        layout_body.setVisibility(View.VISIBLE);
                    } else if ("error".equals(statuscode)) {
                        AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), statusmessage);
                    } else if ("fail".equals(statuscode)) {
                        AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), statusmessage);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlaceResponse> call, Throwable t) {
                AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the favourite request for the current id. The same call is used whether the place is
     * currently a favourite or not, and the screen works out the new state by flipping the img_fav
     * tag when the success dialog is closed. Error handling and the loader follow the same pattern
     * as the other requests.
     */
    private void AddToFavouritesWebService() {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(DetailsPlaceActivity.this).AddToFavourites(id).enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                if (response.code() == 200) {
                    // IsUpdate is set on any HTTP 200, before the status is checked, so going back
                    // afterwards returns result 201 even if the status was "error".
                    IsUpdate = true;
                    String statusmessage = response.body().getStatus().getMessage();
                    String statuscode = response.body().getStatus().getStatus();
                    statusmessage = ReadMessageArray.read(statusmessage);
                    if ("success".equals(statuscode)) {
                        AppErrorsManager.showCustomErrorDialogNotCancel(DetailsPlaceActivity.this, "" + getResources().getString(R.string.info), statusmessage, new InstallCallback() {
                            @Override
                            public void onStatusDone(String status) {
                                // Tag "0" means not a favourite, so the place becomes a favourite.
                                // Any other tag switches it back to not a favourite, and the text
                                // follows the icon.
                                if (TextUtils.equals("0", img_fav.getTag().toString())) {
                                    img_fav.setImageResource(R.drawable.ic_fav_green);
                                    img_fav.setTag("1");
                                    text_addfav.setText("" + getString(R.string.Deletefromfavorites));
                                } else {
                                    img_fav.setImageResource(R.drawable.ic_like_set_off);
                                    text_addfav.setText("" + getString(R.string.addToFav));
                                    img_fav.setTag("0");
                                }
                            }
                        });
                    } else if ("error".equals(statuscode)) {
                        AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), statusmessage);
                    } else if ("fail".equals(statuscode)) {
                        AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), statusmessage);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, "" + getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Waits 2000 ms on the current thread's looper, stops the pull-to-refresh spinner, then
     * reloads. From then on the MKLoader shows progress instead of the spinner.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                GetDetailsPlaceWebServiceById(id);
            }
        }, 2000);
    }

    /**
     * Set by a favourite response with HTTP 200 or by a reservation screen returning 201.
     * onBackPressed checks it before IsUpdateFav, so 201 takes precedence over 202.
     */
    boolean IsUpdate = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 201 matches the call in GoToActivityCreateReservation, and result 201 is
        // the code that activity sends to report a change. Any other result leaves the place and
        // IsUpdate as they were.
        if (requestCode == 201 && resultCode == 201) {
            GetDetailsPlaceWebServiceById(id);
            IsUpdate = true;
        }
    }

    /**
     * Returns result 201 with "result"="update" when IsUpdate is set, 202 with the same extra when
     * only IsUpdateFav is set, and otherwise falls back to the default back behaviour with no
     * result set.
     */
    @Override
    public void onBackPressed() {
        if (IsUpdate) {
            Intent data = new Intent();
            data.putExtra("result", "update");
            setResult(201, data);
            finish();
        } else if (IsUpdateFav) {
            Intent data = new Intent();
            data.putExtra("result", "update");
            setResult(202, data);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Stores the map and draws the marker if the place was loaded first. When the map comes first,
     * the call from SetValueToView draws it instead.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Gmap = googleMap;
        if (places != null) {
            MoveMapLocation(places.getLng(), places.getLat(), places.getName());
        }
    }

    /**
     * Centres the map on the place, adds a titled marker, then asynchronously adds an image marker
     * and an info window that opens an external map app. The coordinate strings are parsed as
     * doubles. setMinZoomPreference(12.0f) keeps the camera from zooming out below level 12. Each
     * call clears earlier markers, so reloads do not stack them.
     */
    private void MoveMapLocation(String lngText, String latText, String title) {
        if (Gmap != null) {
            Double longitude = Double.parseDouble("" + lngText);
            Double latitude = Double.parseDouble("" + latText);
            Log.e("newLang", longitude + " || " + latitude);
            Gmap.setMinZoomPreference(12.0f);
            LatLng latLng = new LatLng(latitude, longitude);
            // The markers of an earlier load are cleared. A plain titled marker is added at once.
            // A second marker with the place image is added at the same position only if the
            // image load below succeeds.
            Gmap.clear();
            Gmap.addMarker(new MarkerOptions().position(latLng).title(title));
            Gmap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            // path stays empty when the place has no attachments. The image request then uses
            // RootManager.IMAGE_URL alone, and the image marker is added only if that load
            // succeeds.
            String path = "";
            if (places != null) {
                if (places.getAttachments() != null && places.getAttachments().size() > 0) {
                    path = places.getAttachments().get(0).getAttachment();

                }
            }
            requestManager.load(RootManager.IMAGE_URL + path).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The loaded drawable is cast to BitmapDrawable and copied into a mutable
                    // RGB_565 bitmap. ImageRound then crops it round with 64 passed as its size
                    // argument, and the result is placed inside the marker layout by
                    // getMarkerBitmapFromView.
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap().copy(Bitmap.Config.RGB_565, true);
                    bitmap = ImageRound.getRoundedCroppedBitmap(bitmap, 64);
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // This second marker sits at the same position as the plain one and carries
                    // the title as its tag.
                    Gmap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("" + title).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(drawable, getApplicationContext())))).setTag(title);
                }
            });
            // getInfoWindow returns null, so the map keeps its default frame and fills it with the
            // view from getInfoContents. The click listener is attached each time that view is
            // built, and tapping the window calls OnclickMarkerIcon with this place's coordinates
            // and title.
            Gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(final Marker marker) {
                    View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                    TextView tvTitle = v.findViewById(R.id.tvTitle);
                    tvTitle.setText(marker.getTitle());
                    Gmap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            OnclickMarkerIcon(lngText, latText, title);
                        }
                    });
                    return v;
                }
            });
        }
    }

    /**
     * The geo URI gets latitude first, as the geo scheme requires. z=8 is the zoom requested from
     * the map app.
     */
    private void OnclickMarkerIcon(String lngText, String latText, String title) {
        // The coordinate strings are parsed again as doubles. The query wraps the title in
        // parentheses after the coordinates, and Uri.encode escapes spaces and punctuation in it
        // before it is appended.
        double latitude = Double.parseDouble("" + latText);
        double longitude = Double.parseDouble("" + lngText);
        String label = title;
        String uriBegin = "geo:" + latitude + "," + longitude;
        String query = latitude + "," + longitude + "(" + label + ")";
        String encodedQuery = Uri.encode(query);
        String uriString = uriBegin + "?q=" + encodedQuery + "&z=8";
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Renders the marker layout to a bitmap: the pin background, the given drawable in the
     * circular image view, measured with no size limit and laid out at its natural size. The view
     * is then drawn onto an ARGB_8888 bitmap of exactly that size, which keeps the pin's
     * transparent areas. The method is static and needs only a context for inflating and for
     * resources.
     */
    public static Bitmap getMarkerBitmapFromView(Drawable drawable, Context mContext) {
        View customMarkerView = ((LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.circle_image_on_map, null);
        CircleImageView markerImageView = customMarkerView.findViewById(R.id.user_marker_icon);
        customMarkerView.setBackground(mContext.getResources().getDrawable(R.drawable.ic_placeholder_filled_point));
        markerImageView.setImageDrawable(drawable);
        customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView
                .getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        customMarkerView.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The nested bundle is created and attached to outState only when it is absent, then the
        // MapView writes its state into it. onCreate reads the same key on recreation.
        Bundle mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle);
        }

        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each activity lifecycle step is forwarded to the MapView, which cannot manage its own
        // lifecycle. Start and resume are forwarded after super.
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onPause() {
        // Pause and destroy are forwarded to the MapView before super, the reverse of the order
        // used for start and resume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards the low-memory signal so the MapView can release what it caches.
        mapView.onLowMemory();
    }
}
