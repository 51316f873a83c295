/*
 * Drives a single form screen that creates, edits or deletes a place record through a Retrofit web
 * service. Setup reads stored install data (cities, place-special-for options, categories with
 * their features, utilities) into pickers, and an incoming "str_plces" JSON extra switches the
 * screen into edit mode, where fresh details are fetched and poured back into the form. Tapping
 * save validates fields in a fixed order, packs text, flags, images, features, a payment method
 * and utilities into multipart parts, and sends a create or an update depending on the save
 * button's label. Any success dialog sets IsUpdate so that going back returns result code 201 with
 * "result" = "update".
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Hellper.InstallPreference;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.FilePath;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.ImagesUp;
import mytrip.app.mytripprovider.Medol.Install.Category;
import mytrip.app.mytripprovider.Medol.Install.CategoryFeatures;
import mytrip.app.mytripprovider.Medol.Install.Cities;
import mytrip.app.mytripprovider.Medol.Install.InstallClass;
import mytrip.app.mytripprovider.Medol.Install.PlaceSpecialFor;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.Medol.Install.Utilities;
import mytrip.app.mytripprovider.Medol.Places.PlaceFeatures;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Adapters.ImageAdapter;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerCities;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerFeaturesSelect;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerPlaceSpecialFor;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerUtilitiesSelect;
import mytrip.app.mytripprovider.UI.Fragments.TimePickerFragment;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.PlaceResponse;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for pull-to-refresh, for view clicks dispatched by id in onClick, and
 * for time picks from TimePickerFragment, which land in onTimeSet.
 */
public class AddPlaceActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        TimePickerDialog.OnTimeSetListener {
    SwipeRefreshLayout swipeRefreshLayout;
    FrameLayout layout_back;
    TextView toolbarNameTxt;
    /**
     * Loading spinner; every web call makes it VISIBLE before enqueueing and sets it GONE in both
     * the response and the failure callback.
     */
    MKLoader mkLoader;
    Button btn_save, btn_delete;
    //Image
    private static final int GALLERY_REQUEST_CODE_SCHEMA = 50;
    ImageView addImage;
    private ImageAdapter imageAdapter;
    /**
     * Images shown by imageAdapter; it holds both attachments loaded from the server in edit mode
     * and files picked on the device, and only entries carrying a local file are uploaded.
     */
    private List<ImagesUp> imageList = new ArrayList<>();
    //CategoryFeatures
    public List<CategoryFeatures> CategoryFeatures = new ArrayList<>();
    /**
     * Backing list of the features adapter; the click handler, the price dialog and
     * place_featuresItems all read and change this same list, so it must be the one the adapter
     * holds.
     */
    List<CategoryFeatures> featuresListNew = new ArrayList<>();
    /**
     * Category id of the place, taken from the "type" intent extra (or -1 when absent) and later
     * from the loaded place; it is sent as category_id and also picks how a feature tap behaves.
     */
    int type = 1;

    //Date From/To
    EditText editfrom_date, editto_date, priceEditText, neighborhoodEditText, nameEditText, addressEditText, deteilsEditText, people_countEditText, videoEditText;
    LinearLayout layout_editfrom_date, layout_editto_date, select_map;
    RecyclerView recyclerViewFacilities;


    //Place
    Places places = new Places();

    /**
     * -1 means no special-for option chosen yet, and AddPlace refuses to submit while it stays -1.
     */
    int PlaceSpecialID = -1;
    /**
     * 1 when kids are allowed, 0 when not; only setAllowKids and setNotAllowKids change it, and it
     * is sent as kids_allowed.
     */
    int allow_kids = 1;
    /**
     * Same 1/0 convention as allow_kids, changed by setAllowEvints and setNotAllowEvints and sent
     * as events_allowed.
     */
    int allow_Events = 1;
    /**
     * -1 means no city chosen; a city pick or a loaded place sets it, and AddPlace blocks
     * submission while it is -1.
     */
    int CityID = -1;
    EditText edittext_city;
    LinearLayout layout_editcity;
    RecyclerView recyclerViewCity;
    private RecyclerCities adapterCity;
    LinearLayout layout_recycler_city;
    /**
     * Special-for options from install data, kept so SetValueToView can look up the display text
     * for a stored special_for id.
     */
    List<PlaceSpecialFor> placeSpecialForList = new ArrayList<>();

    EditText edittext_PlaceSpecialFor;
    LinearLayout layout_PlaceSpecialFor, layout_recycler_PlaceSpecialFor;
    RecyclerView recyclerViewPlaceSpecialFor;
    private RecyclerPlaceSpecialFor adapterPlaceSpecial;
    TextView text_yes_kids, text_no_kids, text_yes_Events, text_no_Events;

    //View

    private CheckBox checkbox_boards;
    private LinearLayout layout_boards;
    private EditText edit_boards_primary_size, edit_boards_extra_size, edit_boards_outer_size, edit_boards_extension_size,
            edit_kitchen_table_size, edit_bathrooms,edit_bedrooms;
    private Switch aSwitch_kitchen_oven, aSwitch_kitchen_refrigerator, aSwitch_kitchen_microwave, aSwitch_kitchen_coffee_machine,
            aSwitch_bathroom_wipes,aSwitch_bathroom_soap,aSwitch_bathroom_bath_tub,aSwitch_bathroom_shampoo,aSwitch_bathroom_Bathrobe,aSwitch_bathroom_shower;
    private LinearLayout layout_kitchen;
    private ImageView img_kitchen, img_bathrooms,img_bedrooms;
    private LinearLayout layout_bathrooms,layout_bedrooms;
    private TextView text_kitchen,text_bedrooms;

    /**
     * Amenity values sent with every create or update: the flags use 1 for present and 0
     * otherwise, and the sizes and room counts are whole numbers parsed from their edit texts.
     */
    int boards = 0, boards_primary_size = 0, boards_extra_size = 0, boards_outer_size = 0, boards_extension_size = 0,
            kitchen_table_size = 0,
            kitchen_oven = 0, kitchen_refrigerator = 0, kitchen_microwave = 0, kitchen_coffee_machine = 0,
            bathrooms = 0,bedrooms = 0,
            bathroom_wipes = 0, bathroom_soap = 0,bathroom_bath_tub = 0,bathroom_shampoo = 0,bathroom_Bathrobe = 0,bathroom_shower = 0;


    //Utilities

    List<Integer> utilities = new ArrayList<>();
    /**
     * Utilities shown in the utilities list, each with its own checked state; place_UtilitiesItems
     * sends only the checked ones.
     */
    List<Utilities> utilitiesList = new ArrayList<>();
    RecyclerView recyclerViewUtilities;
    /**
     * Adapter over utilitiesList; it exists only after setupRecyclerUtilities, which
     * SetValueToNewView relies on when it refreshes the list.
     */
    RecyclerUtilitiesSelect adapterUtilities;
    private TextView text_my_location,text_other_utilities;
    private RelativeLayout layoutUtilities;
    private ImageView img_Utilities;

    RecyclerFeaturesSelect adapter_facilities;


    /**
     * Tells onTimeSet which field to fill: 1 for the start time, 2 for the end time, set just
     * before the picker opens.
     */
    int clicktime = 1;
    ImageView img_my_location;
    /**
     * 0.0 works as "no location yet"; AddPlace refuses to submit while either coordinate is still
     * 0.0.
     */
    Double latitude = 0.0, longitude = 0.0;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Request code shared by checkAndRequestPermissionsLocation and onRequestPermissionsResult.
     */
    static final int REQUST_CODE = 1000;
    /**
     * Set by success dialogs; onBackPressed reads it to decide whether to hand a result back to
     * the caller.
     */
    boolean IsUpdate = false;

    /**
     * Rebuilds the saved user from the "userJson" preference with Gson, returning null when
     * nothing is stored or the stored value is "0"; DeleteImageAdsByIdImageWebService only calls
     * the server when this is non-null.
     */
    public User getUserDetails() {
        User userModel = new User();
        Gson gson = new Gson();
        String strUser = AppPreferences.getString(this, "userJson");
        if (strUser != null && !TextUtils.equals("0", strUser))
            return gson.fromJson(strUser, User.class);
        else
            return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the app language has been
        // applied.
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_add_place);
        // The font is applied to the view tree under R.id.layout, so this has to follow
        // setContentView.
        FontManager.applyFont(this, findViewById(R.id.layout));
        intSetUp();
    }

    /**
     * Binds every view, fills the pickers from install data, builds the feature, utility and image
     * lists, and finally chooses between add mode and edit mode from the intent extras.
     */
    private void intSetUp() {
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        toolbarNameTxt.setText("" + getString(R.string.Add));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        mkLoader = findViewById(R.id.mkLoader);
        addImage = findViewById(R.id.addImage);
        layout_editfrom_date = findViewById(R.id.layout_editfrom_date);
        layout_editto_date = findViewById(R.id.layout_editto_date);
        recyclerViewFacilities = findViewById(R.id.recyclerViewFacilities);
        select_map = findViewById(R.id.select_map);
        nameEditText = findViewById(R.id.nameEditText);
        priceEditText = findViewById(R.id.priceEditText);
        addressEditText = findViewById(R.id.addressEditText);
        deteilsEditText = findViewById(R.id.deteilsEditText);
        btn_save = findViewById(R.id.btn_save);
        btn_delete = findViewById(R.id.btn_delete);
        img_my_location = findViewById(R.id.img_my_location);
        videoEditText = findViewById(R.id.videoEditText);
        recyclerViewUtilities = findViewById(R.id.recyclerViewUtilities);
        //City
        recyclerViewCity = findViewById(R.id.recyclerViewCity);
        edittext_city = findViewById(R.id.edittext_city);
        layout_editcity = findViewById(R.id.layout_editcity);
        text_my_location = findViewById(R.id.text_my_location);
        layout_recycler_city = findViewById(R.id.layout_recycler_city);
        // A method reference to onClick works the same as passing this; all of these clicks end up
        // in the switch in onClick.
        layout_editcity.setOnClickListener(this::onClick);
        //City
        //PlaceSpecialFor
        edittext_PlaceSpecialFor = findViewById(R.id.edittext_PlaceSpecialFor);
        layout_PlaceSpecialFor = findViewById(R.id.layout_PlaceSpecialFor);
        layout_recycler_PlaceSpecialFor = findViewById(R.id.layout_recycler_PlaceSpecialFor);
        recyclerViewPlaceSpecialFor = findViewById(R.id.recyclerViewPlaceSpecialFor);
        layout_PlaceSpecialFor.setOnClickListener(this::onClick);
        text_yes_kids = findViewById(R.id.text_yes_kids);
        text_no_kids = findViewById(R.id.text_no_kids);
        text_no_kids.setOnClickListener(this);
        text_yes_kids.setOnClickListener(this);

        text_yes_Events = findViewById(R.id.text_yes_Events);
        text_no_Events = findViewById(R.id.text_no_Events);
        text_yes_Events.setOnClickListener(this);
        text_no_Events.setOnClickListener(this);
        neighborhoodEditText = findViewById(R.id.neighborhoodEditText);
        people_countEditText = findViewById(R.id.people_countEditText);


        //PlaceSpecialFor

        InstallClass installgson = new Gson().fromJson(AppPreferences.getString(getApplicationContext(), "install"), InstallClass.class);
        //City
        if (installgson.Cities != null) {
            setupRecyclerCity(installgson.Cities);
        }
        //City
        //PlaceSpecialFor
        if (installgson.PlaceSpecialFor != null) {
            // Kept in a field as well as given to the adapter, because SetValueToView later looks
            // up option names in it.
            placeSpecialForList = installgson.PlaceSpecialFor;
            setupRecyclerPlaceSpecialFor(placeSpecialForList);
        }
        //PlaceSpecialFor

        initExternalView();


        layout_editfrom_date.setOnClickListener(this);
        layout_editto_date.setOnClickListener(this);
        editfrom_date = findViewById(R.id.editfrom_date);
        editto_date = findViewById(R.id.editto_date);
        editfrom_date.setOnClickListener(this);
        editto_date.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        addImage.setOnClickListener(this::onClick);
        select_map.setOnClickListener(this::onClick);

        //Get Type
        type = getIntent().getIntExtra("type", -1);

        //featuresListNew
        List<Category> CategoryList = InstallPreference.GetInstall(this).Categories;
        //featuresListNew
        //Utilities
        List<Utilities> utilitiess = InstallPreference.GetInstall(this).Utilities;
        if (installgson.Utilities != null) {
            setupRecyclerUtilities(utilitiess);
        }
        //Utilities

        if (type != -1) {
            CategoryFeatures = new ArrayList<>();
            for (int x = 0; x < CategoryList.size(); x++) {
                if (type == CategoryList.get(x).id) {
                    CategoryFeatures.addAll(CategoryList.get(x).CategoryFeatures);
                }

            }
            if (CategoryFeatures.size() > 0) {
                setupRecyclerFacilitirs(CategoryFeatures);
            }

        }

        //Get Type

        SetUpRecyclerImages();
        // Save stays disabled in edit mode until SetValueToView enables it, so AddPlace cannot run
        // before the loaded place and its id are in place.
        btn_save.setEnabled(false);
        // A non-empty "str_plces" extra holds a Places JSON and means edit mode.
        String str_plces = getIntent().getStringExtra("str_plces");
        if (!TextUtils.isEmpty(str_plces)) {
            toolbarNameTxt.setText(getResources().getString(R.string.edit));
            btn_delete.setVisibility(View.VISIBLE);
            places = new Gson().fromJson(str_plces, Places.class);
            // Only the id from the passed JSON is used to fetch fresh details; the form is filled
            // from the server's copy, which then replaces places.
            GetDetailsPlaceWebServiceById(places.getId());
        } else {
            btn_save.setEnabled(true);
        }
    }

    /**
     * Binds the amenity views (boards, kitchen, bathrooms, bedrooms, other utilities) and wires
     * their collapsible sections.
     */
    private void initExternalView() {

        checkbox_boards = findViewById(R.id.checkbox_boards);
        layout_boards = findViewById(R.id.layout_boards);
        layout_kitchen = findViewById(R.id.layout_kitchen);
        img_kitchen = findViewById(R.id.img_kitchen);
        img_bathrooms = findViewById(R.id.img_bathrooms);
        layout_bathrooms = findViewById(R.id.layout_bathrooms);
        text_kitchen = findViewById(R.id.text_kitchen);
        text_other_utilities = findViewById(R.id.text_other_utilities);
        img_Utilities = findViewById(R.id.img_Utilities);
        layoutUtilities = findViewById(R.id.layoutUtilities);
        edit_bedrooms = findViewById(R.id.bedrooms);
        text_bedrooms = findViewById(R.id.text_bedrooms);
        img_bedrooms = findViewById(R.id.img_bedrooms);
        layout_bedrooms = findViewById(R.id.layout_bedrooms);
        // Each collapsible section keeps its state in the arrow image's tag: "0" collapsed with a
        // right arrow, "1" expanded with a down arrow, and every tap flips the tag and toggles the
        // section through Animation. The tag must be set in the layout, since getTag() is
        // dereferenced directly.
        img_bedrooms.setOnClickListener(view -> {
            if(img_bedrooms.getTag().equals("0"))
            {
                img_bedrooms.setTag("1");
                img_bedrooms.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layout_bedrooms);
            }
            else
            {
                img_bedrooms.setTag("0");
                img_bedrooms.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layout_bedrooms);
            }
        });

        // The label reads and writes the same image tag, so tapping either the label or the arrow
        // keeps the arrow and the section in step.
        text_bedrooms.setOnClickListener(view -> {
            if(img_bedrooms.getTag().equals("0"))
            {
                img_bedrooms.setTag("1");
                img_bedrooms.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layout_bedrooms);
            }
            else
            {
                img_bedrooms.setTag("0");
                img_bedrooms.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layout_bedrooms);
            }

        });
        edit_boards_primary_size = findViewById(R.id.boards_primary_size);
        edit_boards_extra_size = findViewById(R.id.boards_extra_size);
        edit_boards_outer_size = findViewById(R.id.boards_outer_size);
        edit_boards_extension_size = findViewById(R.id.boards_extension_size);
        edit_kitchen_table_size = findViewById(R.id.kitchen_table_size);
        edit_bathrooms = findViewById(R.id.bathrooms);
        aSwitch_kitchen_oven = findViewById(R.id.kitchen_oven);
        aSwitch_kitchen_refrigerator = findViewById(R.id.kitchen_refrigerator);
        aSwitch_kitchen_microwave = findViewById(R.id.kitchen_microwave);
        aSwitch_kitchen_coffee_machine = findViewById(R.id.kitchen_coffee_machine);
        aSwitch_bathroom_wipes = findViewById(R.id.bathroom_wipes);
        aSwitch_bathroom_soap = findViewById(R.id.bathroom_soap);
        aSwitch_bathroom_bath_tub = findViewById(R.id.bathroom_bath_tub);
        aSwitch_bathroom_shampoo = findViewById(R.id.bathroom_shampoo);
        aSwitch_bathroom_Bathrobe = findViewById(R.id.bathroom_Bathrobe);
        aSwitch_bathroom_shower = findViewById(R.id.bathroom_shower);



        // Same tag-driven toggle for the other-utilities section, shared by the arrow and the
        // label just below.
        img_Utilities.setOnClickListener(view -> {
            if(img_Utilities.getTag().equals("0"))
            {
                img_Utilities.setTag("1");
                img_Utilities.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layoutUtilities);
            }
            else
            {
                img_Utilities.setTag("0");
                img_Utilities.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layoutUtilities);
            }
        });
        text_other_utilities.setOnClickListener(view -> {
            if(img_Utilities.getTag().equals("0"))
            {
                img_Utilities.setTag("1");
                img_Utilities.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layoutUtilities);
            }
            else
            {
                img_Utilities.setTag("0");
                img_Utilities.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layoutUtilities);
            }

        });
        // Kitchen section toggle from its label; the arrow listener below repeats the same steps
        // on the same tag.
        text_kitchen.setOnClickListener(view -> {
            if(img_kitchen.getTag().equals("0"))
            {
                img_kitchen.setTag("1");
                img_kitchen.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layout_kitchen);
            }
            else
            {
                img_kitchen.setTag("0");
                img_kitchen.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layout_kitchen);
            }

        });
        img_kitchen.setOnClickListener(view -> {
            if(img_kitchen.getTag().equals("0"))
            {
                img_kitchen.setTag("1");
                img_kitchen.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layout_kitchen);
            }
            else
            {
                img_kitchen.setTag("0");
                img_kitchen.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layout_kitchen);
            }

        });

        // Both branches call Animation, so each change of the checkbox flips the boards section's
        // visibility. A setChecked call from SetValueToNewView fires this too whenever it changes
        // the checked state.
        checkbox_boards.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Animation(layout_boards);
                } else {
                    Animation(layout_boards);
                }

            }
        });

        // Bathrooms section opens only from its arrow; it has no label listener.
        img_bathrooms.setOnClickListener(view -> {
            if(img_bathrooms.getTag().equals("0"))
            {
                img_bathrooms.setTag("1");
                img_bathrooms.setImageResource(R.drawable.ic_keyboard_arrow_down);
                Animation(layout_bathrooms);
            }
            else
            {
                img_bathrooms.setTag("0");
                img_bathrooms.setImageResource(R.drawable.ic_keyboard_arrow_right);
                Animation(layout_bathrooms);
            }

        });
    }

    /**
     * Fills the special-for picker; picking a row hides the list, shows the option's final name in
     * the text field and stores its id in PlaceSpecialID.
     */
    private void setupRecyclerPlaceSpecialFor(List<PlaceSpecialFor> placeSpecialFor) {
        adapterPlaceSpecial = new RecyclerPlaceSpecialFor(getApplicationContext(), placeSpecialFor, R.layout.row_city,
                -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                // Animation toggles visibility, so calling it on the visible list hides it after a
                // pick.
                Animation(layout_recycler_PlaceSpecialFor);
                AppLanguage.getLanguage(AddPlaceActivity.this);
                edittext_PlaceSpecialFor.setText("" + placeSpecialFor.get(position).getFinal_name());
                PlaceSpecialID = placeSpecialFor.get(position).getId();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewPlaceSpecialFor.setLayoutManager(layoutManager);
        recyclerViewPlaceSpecialFor.setAdapter(adapterPlaceSpecial);
    }

    /**
     * Copies the loaded place's amenity data into both the views and the matching int fields, so a
     * later update resends these values even when the user leaves the fields alone.
     */
    private void SetValueToNewView(Places places) {
        // The place stores its flags as strings, and only the exact text "1" counts as on; null or
        // any other value turns the control off.
        if (TextUtils.equals("1", places.getBoards())) {
            checkbox_boards.setChecked(true);
        } else {
            checkbox_boards.setChecked(false);
        }
        // Empty or null sizes are skipped, leaving both the field and the edit text unchanged;
        // non-empty ones must be plain integer text for Integer.parseInt.
        if (!TextUtils.isEmpty(places.getBoards_primary_size())) {
            boards_primary_size = Integer.parseInt("" + places.getBoards_primary_size());
            edit_boards_primary_size.setText("" + boards_primary_size);
        }
        if (!TextUtils.isEmpty(places.getBoards_extra_size())) {
            boards_extra_size = Integer.parseInt("" + places.getBoards_extra_size());
            edit_boards_extra_size.setText("" + boards_extra_size);
        }
        if (!TextUtils.isEmpty(places.getBoards_outer_size())) {
            boards_outer_size = Integer.parseInt("" + places.getBoards_outer_size());
            edit_boards_outer_size.setText("" + boards_outer_size);
        }
        if (!TextUtils.isEmpty(places.getBoards_extension_size())) {
            boards_extension_size = Integer.parseInt("" + places.getBoards_extension_size());
            edit_boards_extension_size.setText("" + boards_extension_size);
        }
        if (!TextUtils.isEmpty(places.getKitchen_table_size())) {
            kitchen_table_size = Integer.parseInt("" + places.getKitchen_table_size());
            edit_kitchen_table_size.setText("" + kitchen_table_size);
        }
        if (!TextUtils.isEmpty(places.getBathrooms())) {
            bathrooms = Integer.parseInt("" + places.getBathrooms());
            edit_bathrooms.setText("" + bathrooms);
        }
        if (!TextUtils.isEmpty(places.getBedrooms())) {
            bedrooms = Integer.parseInt("" + places.getBedrooms());
            edit_bedrooms.setText("" + bedrooms);
        }
        // Kitchen and bathroom switches follow the same "1"-means-on rule as the boards checkbox.
        if (TextUtils.equals("1", places.getKitchen_oven())) {
            aSwitch_kitchen_oven.setChecked(true);
        } else {
            aSwitch_kitchen_oven.setChecked(false);
        }
        if (TextUtils.equals("1", places.getKitchen_refrigerator())) {
            aSwitch_kitchen_refrigerator.setChecked(true);
        } else {
            aSwitch_kitchen_refrigerator.setChecked(false);
        }
        if (TextUtils.equals("1", places.getKitchen_microwave())) {
            aSwitch_kitchen_microwave.setChecked(true);
        } else {
            aSwitch_kitchen_microwave.setChecked(false);
        }
        if (TextUtils.equals("1", places.getKitchen_coffee_machine())) {
            aSwitch_kitchen_coffee_machine.setChecked(true);
        } else {
            aSwitch_kitchen_coffee_machine.setChecked(false);
        }
        if (TextUtils.equals("1", places.getBathroom_wipes())) {
            aSwitch_bathroom_wipes.setChecked(true);
        } else {
            aSwitch_bathroom_wipes.setChecked(false);
        }
        if (TextUtils.equals("1", places.getBathroom_soap())) {
            aSwitch_bathroom_soap.setChecked(true);
        } else {
            aSwitch_bathroom_soap.setChecked(false);
        }
        if (TextUtils.equals("1", places.getBathroom_bath_tub())) {
            aSwitch_bathroom_bath_tub.setChecked(true);
        } else {
            aSwitch_bathroom_bath_tub.setChecked(false);
        }
        if (TextUtils.equals("1", places.getBathroom_shampoo())) {
            aSwitch_bathroom_shampoo.setChecked(true);
        } else {
            aSwitch_bathroom_shampoo.setChecked(false);
        }
        if (TextUtils.equals("1", places.getBathroom_Bathrobe())) {
            aSwitch_bathroom_Bathrobe.setChecked(true);
        } else {
            aSwitch_bathroom_Bathrobe.setChecked(false);
        }
        if (TextUtils.equals("1", places.getBathroom_shower())) {
            aSwitch_bathroom_shower.setChecked(true);
        } else {
            aSwitch_bathroom_shower.setChecked(false);
        }

        // Ticks every utility in utilitiesList whose id appears among the place's saved utilities
        // by comparing each pair; with 10 utilities and 3 saved that is 30 comparisons, and ids
        // missing from the install list are ignored.
        if (places.getUtilities() != null) {
            List<Utilities> utilitiesSelected = places.getUtilities();
            Log.e("utilitiesList", "" + utilitiesSelected.size() + " size");
            for (int i = 0; i < utilitiesList.size(); i++) {
                for (int j = 0; j < utilitiesSelected.size(); j++) {
                    Log.e("utilitiesList", "getId" + utilitiesList.get(i).getId() + " getName " +
                            "" + utilitiesSelected.get(j).getName() + " getName_ar " + utilitiesSelected.get(j).getName_ar() +
                            " getFinal_name " + utilitiesSelected.get(j).getFinal_name());
                    if (utilitiesList.get(i).getId() == utilitiesSelected.get(j).getId()) {
                        utilitiesList.get(i).setChecked(true);
                        Log.e("utilitiesList", utilitiesList.get(i).getName_ar());
                    }
                }
            }
            // Needs adapterUtilities to exist, which holds only when setupRecyclerUtilities ran
            // during intSetUp.
            adapterUtilities.notifyDataSetChanged();
        }


    }

    /**
     * Fills the whole form from a place fetched from the server and switches the save button into
     * update mode.
     */
    private void SetValueToView(Places places) {
        // Enabling save and renaming it to the edit string is what makes AddPlace send an update,
        // because AddPlace picks add or update by comparing the button text.
        btn_save.setEnabled(true);
        btn_save.setText(getResources().getString(R.string.edit));
        nameEditText.setText("" + places.getName());
        priceEditText.setText("" + places.getPrice());
        addressEditText.setText("" + places.getAddress());
        deteilsEditText.setText("" + places.getDescription());
        // Expects the place to carry a city; its id becomes CityID so validation passes without a
        // new pick.
        edittext_city.setText("" + places.getCity().getFinal_name());
        CityID = places.getCity().getId();
        // special_for arrives as text and is parsed into PlaceSpecialID; the field shows the
        // matching option's getFinal_name, as a pick from the list does.
        if (places.getSpecial_for() != null) {
            PlaceSpecialID = Integer.parseInt("" + places.getSpecial_for());
            if (placeSpecialForList != null) {
                for (int i = 0; i < placeSpecialForList.size(); i++) {
                    if (placeSpecialForList.get(i).getId() == PlaceSpecialID)
                        edittext_PlaceSpecialFor.setText("" + placeSpecialForList.get(i).getFinal_name());
                }
            }
        }

        // Events and kids are only reapplied when the server sent a value; null leaves the current
        // selection and flag alone.
        if (places.getEvents_allowed() != null) {
            if (TextUtils.equals("1", places.getEvents_allowed())) {
                setAllowEvints();
            } else {
                setNotAllowEvints();
            }
        }
        // Rebuilds the feature list for the place's own category; setupRecyclerFacilitirs then
        // marks the features the place already has.
        List<Category> CategoryList = InstallPreference.GetInstall(this).Categories;
        CategoryFeatures = new ArrayList<>();
        for (int x = 0; x < CategoryList.size(); x++) {
            if (TextUtils.equals(places.getCategory_id(), "" + CategoryList.get(x).id)) {
                CategoryFeatures.addAll(CategoryList.get(x).CategoryFeatures);
            }

        }
        if (CategoryFeatures.size() > 0) {
            setupRecyclerFacilitirs(CategoryFeatures);
        }
        if (places.getKids_allowed() != null) {
            if (TextUtils.equals("1", places.getKids_allowed())) {
                setAllowKids();
            } else {
                setNotAllowKids();
            }
        }
        if (places.getPeople_count() != null) {
            people_countEditText.setText("" + places.getPeople_count());
        }
        if (places.getNeighborhood() != null) {
            neighborhoodEditText.setText("" + places.getNeighborhood());
        }
        // Each server attachment is added as an ImagesUp built from its id and attachment value,
        // so the image list starts with the existing pictures.
        if (places.getAttachments().size() > 0) {
            for (int x = 0; x < places.getAttachments().size(); x++) {
                imageList.add(new ImagesUp("" + places.getAttachments().get(x).getId(),
                        places.getAttachments().get(x).getAttachment()));
            }
            imageAdapter.notifyDataSetChanged();
        }
        // Stored coordinates are strings parsed to doubles; a loaded location lets AddPlace pass
        // the map check without opening the map again.
        if (places.getLat() != null) {
            latitude = Double.parseDouble(places.getLat());
        }
        if (places.getLng() != null) {
            longitude = Double.parseDouble(places.getLng());
        }
        if (places.getTime_in() != null) {
            editfrom_date.setText(places.getTime_in());
        }
        if (places.getTime_out() != null) {
            editto_date.setText(places.getTime_out());
        }
        // The place's category id takes over from the intent's type, changing both the category_id
        // sent and how feature taps behave.
        if (places.getCategory_id() != null) {
            type = Integer.parseInt("" + places.getCategory_id());
        }
        if (places.getVideo_url() != null) {
            videoEditText.setText("" + places.getVideo_url());
        }

        // Amenities and utilities are restored last, after the basic fields.
        SetValueToNewView(places);


    }

    /**
     * Builds the horizontal feature selector from a copy of featuresList, first marking features
     * that the current place already offers and copying their prices.
     */
    private void setupRecyclerFacilitirs(List<CategoryFeatures> featuresList) {
        Log.e("featuresList", "" + featuresList.size() + " mmmmm");
        // A fresh list each time, so a rebuild in edit mode does not append to the list from
        // intSetUp; the objects inside are the same ones held in featuresList.
        featuresListNew = new ArrayList<>();
        featuresListNew.clear();
        featuresListNew.addAll(featuresList);

        Log.e("featuresList", "" + featuresListNew.size() + "  mmm 2222 mm");

        // places starts as an empty Places and is replaced by the server copy in edit mode, so in
        // add mode getCategoryFeatures is expected to be null and nothing is pre-marked.
        if (places != null) {
            if (places.getCategoryFeatures() != null) {
                List<PlaceFeatures> categoryFeaturesListPlace = places.getCategoryFeatures();

                for (int i = 0; i < featuresListNew.size(); i++) {
                    for (int pl = 0; pl < places.getCategoryFeatures().size(); pl++) {
                        // Feature ids are matched between the category list and the place's saved
                        // features, and only saved entries marked available turn a row on and
                        // bring their price across.
                        if (featuresListNew.get(i).getId() == places.getCategoryFeatures().get(pl).getId()
                                &&
                                places.getCategoryFeatures().get(pl).isAvailable()
                        ) {
                            featuresListNew.get(i).setAvailable(true);
                            featuresListNew.get(i).setPrice(places.getCategoryFeatures().get(pl).getPrice());
                        }
                    }
                }
            }
        }


        // Every tap in this adapter edits featuresListNew directly and then redraws the whole
        // list.
        adapter_facilities = new RecyclerFeaturesSelect(getApplicationContext(), featuresListNew, R.layout.row_facilities_provider_select,
                -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                // Taps toggle availability. With type 2, turning a feature on goes through the
                // price dialog and turning it off also clears its price, so place_featuresItems
                // sends no price for it; other types just flip the flag.
                if (featuresListNew.get(position).isAvailable()) {
                    if (type == 1) {
                        featuresListNew.get(position).setAvailable(false);
                    } else if (type == 2) {
                        featuresListNew.get(position).setAvailable(false);
                        featuresListNew.get(position).setPrice(null);
                    } else {
                        featuresListNew.get(position).setAvailable(false);
                    }

                } else {
                    if (type == 1) {
                        featuresListNew.get(position).setAvailable(true);

                    } else if (type == 2) {
                        // Availability is set only once the dialog returns a price, so cancelling
                        // leaves the feature off.
                        OpenDailogSetprice(position);

                    } else {
                        featuresListNew.get(position).setAvailable(true);

                    }

                }

                adapter_facilities.notifyDataSetChanged();

            }
        });
        LinearLayoutManager layoutManagerProvider = new LinearLayoutManager(getApplicationContext());
        layoutManagerProvider.setOrientation(RecyclerView.HORIZONTAL);
        recyclerViewFacilities.setLayoutManager(layoutManagerProvider);
        recyclerViewFacilities.setAdapter(adapter_facilities);
    }

    /**
     * Shows utilities in a vertical checklist backed by a new utilitiesList; each tap flips that
     * item's checked flag, which place_UtilitiesItems later reads.
     */
    private void setupRecyclerUtilities(List<Utilities> utilitiess) {
        utilitiesList = new ArrayList<>();

        utilitiesList.addAll(utilitiess);

        adapterUtilities = new RecyclerUtilitiesSelect(getApplicationContext(), utilitiesList, R.layout.row_utilities,
                -1, true, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                if (utilitiesList.get(position).isChecked()) {
                    utilitiesList.get(position).setChecked(false);
                } else {
                    utilitiesList.get(position).setChecked(true);
                }
                adapterUtilities.notifyDataSetChanged();
            }
        });
        LinearLayoutManager layoutManagerProvider = new LinearLayoutManager(getApplicationContext());
        layoutManagerProvider.setOrientation(RecyclerView.VERTICAL);
        recyclerViewUtilities.setLayoutManager(layoutManagerProvider);
        recyclerViewUtilities.setAdapter(adapterUtilities);
    }

    /**
     * Asks for a price for one feature. The callback's status "close" means the dialog was
     * cancelled, and any other string is stored as the feature's price while the feature is marked
     * available.
     */
    private void OpenDailogSetprice(int position) {
        AppErrorsManager.showDialogSetPrice(this, featuresListNew.get(position).getFinal_name(), new InstallCallback() {
            @Override
            public void onStatusDone(String status) {
                if (!TextUtils.equals("close", status)) {
                    featuresListNew.get(position).setAvailable(true);
                    featuresListNew.get(position).setPrice(status);
                    adapter_facilities.notifyDataSetChanged();
                }

            }
        });
    }


    //Permssions
    private void checkAndRequestPermissionsLocation() {
        // Checks both fine and coarse location and requests only those not yet granted; when both
        // are granted no request is made and no result callback arrives.
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String per : permissions) {
            if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(per);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first entry of grantResults is checked; when granted it reads the device's last
        // location instead of opening the map, so the map needs another tap.
        if (requestCode == REQUST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GetLocationUser();
            }
        }
    }


    /**
     * Central click dispatcher for buttons, pickers, map, time fields and the yes/no toggles; ids
     * not listed fall through with no effect.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.addImage:
                // Asks for camera and external storage write through Dexter and opens the image
                // picker only when every permission is granted; partial grants do nothing.
                Dexter.withActivity(this)
                        .withPermissions(
                                android.Manifest.permission.CAMERA,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            launchGalleryIntent();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away, without showing a rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
                break;
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                AddPlace();
                break;
            case R.id.btn_delete:
                DeletePlace();
                break;
            case R.id.select_map:
                // With fine location already granted this goes on to the provider check and the
                // map screen; otherwise it asks for location permissions first.
                if (getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    checkAndRequestPermissionsLocation();
                }
                break;
            case R.id.layout_editfrom_date:

                // Choosing a new start time clears both times, so the end time has to be picked
                // again after it; picking the end time clears only itself.
                editfrom_date.setText("");
                editto_date.setText("");
                clicktime = 1;
                DialogFragment timePicker = new TimePickerFragment();
                timePicker.show(getSupportFragmentManager(), "time picker");
                break;
            case R.id.layout_editto_date:
                editto_date.setText("");
                clicktime = 2;
                DialogFragment timePicker2 = new TimePickerFragment();
                timePicker2.show(getSupportFragmentManager(), "time picker");
                break;
            // City and special-for lists are shown and hidden by toggling their containers.
            case R.id.layout_editcity:
                Animation(layout_recycler_city);
                break;

            case R.id.layout_PlaceSpecialFor:
                Animation(layout_recycler_PlaceSpecialFor);
                break;
            case R.id.text_yes_kids:
                setAllowKids();
                break;
            case R.id.text_no_kids:
                setNotAllowKids();
                break;
            case R.id.text_yes_Events:
                setAllowEvints();
                break;
            case R.id.text_no_Events:
                setNotAllowEvints();
                break;
        }

    }

    /**
     * Asks for confirmation and calls the delete service only when the dialog reports "Yes".
     */
    private void DeletePlace() {
        if (places != null) {
            AppErrorsManager.showCustomErrorDialogTwoAction(this,
                    getResources().getString(R.string.delete), getResources().getString(R.string.yousuredeletechalet),
                    new InstallCallback() {
                        @Override
                        public void onStatusDone(String status) {
                            if (TextUtils.equals("Yes", status)) {
                                DeletePlaceWebService();
                            }
                        }
                    });
        }
    }

    private void DeletePlaceWebService() {
        if (places != null) {
            mkLoader.setVisibility(View.VISIBLE);
            // Deletes on the server by the id of places, which in edit mode is the server copy
            // loaded by GetDetailsPlaceWebServiceById.
            RetrofitWebService.getService(this).DeletePlacesById(places.getId()).enqueue(new Callback<RootResponse>() {
                @Override
                public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                    // HTTP 200 is read through the body's status string: "success" shows a
                    // non-cancelable info dialog whose callback marks IsUpdate and leaves, while
                    // "error" and "fail" show the server message; any other status shows nothing.
                    if (response.code() == 200) {
                        String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialogNotCancel(AddPlaceActivity.this, getResources().getString(R.string.info),
                                    message, new InstallCallback() {
                                        @Override
                                        public void onStatusDone(String status) {
                                            // Marking IsUpdate before onBackPressed makes the
                                            // screen finish with result 201, so the caller can
                                            // tell the list changed.
                                            IsUpdate = true;
                                            onBackPressed();
                                        }
                                    });
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                    getResources().getString(R.string.error),
                                    message);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                    getResources().getString(R.string.error),
                                    message);
                        }
                    } else {
                        AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                getResources().getString(R.string.error),
                                ReadMessageArray.readError(response.errorBody()));
                    }
                    mkLoader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<RootResponse> call, Throwable t) {
                    mkLoader.setVisibility(View.GONE);
                    AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                            getResources().getString(R.string.error),
                            "" + t.getMessage());
                }
            });
        }
    }

    /**
     * Highlights "yes" for kids and sets allow_kids to 1; setNotAllowKids mirrors the colours and
     * backgrounds and sets 0.
     */
    private void setAllowKids() {
        text_no_kids.setTextColor(getResources().getColor(R.color.colorPrimary));
        text_yes_kids.setTextColor(getResources().getColor(R.color.colorWhite));

        text_no_kids.setBackgroundResource(R.drawable.shape_btn_un_selected);
        text_yes_kids.setBackgroundResource(R.drawable.shape_btn_selected);
        allow_kids = 1;
    }

    private void setNotAllowKids() {
        text_no_kids.setTextColor(getResources().getColor(R.color.colorWhite));
        text_yes_kids.setTextColor(getResources().getColor(R.color.colorPrimary));

        text_no_kids.setBackgroundResource(R.drawable.shape_btn_selected);
        text_yes_kids.setBackgroundResource(R.drawable.shape_btn_un_selected);
        allow_kids = 0;
    }


    /**
     * Same selected/unselected styling pattern for events, keeping allow_Events in line with the
     * highlighted option.
     */
    private void setAllowEvints() {
        text_no_Events.setTextColor(getResources().getColor(R.color.colorPrimary));
        text_yes_Events.setTextColor(getResources().getColor(R.color.colorWhite));

        text_no_Events.setBackgroundResource(R.drawable.shape_btn_un_selected);
        text_yes_Events.setBackgroundResource(R.drawable.shape_btn_selected);

        allow_Events = 1;
    }

    private void setNotAllowEvints() {
        text_no_Events.setTextColor(getResources().getColor(R.color.colorWhite));
        text_yes_Events.setTextColor(getResources().getColor(R.color.colorPrimary));

        text_no_Events.setBackgroundResource(R.drawable.shape_btn_selected);
        text_yes_Events.setBackgroundResource(R.drawable.shape_btn_un_selected);

        allow_Events = 0;
    }

    /**
     * Reads the device's last known location when fine location is granted, otherwise asks for
     * permissions again.
     */
    public void GetLocationUser() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(AddPlaceActivity.this);
        if (getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // A null last location leaves the coordinates untouched.
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                // Coordinates stored on places override the device fix, so an
                                // edited place keeps its own location.
                                if (places.getLat() != null) {
                                    latitude = Double.parseDouble(places.getLat());
                                }
                                if (places.getLng() != null) {
                                    longitude = Double.parseDouble(places.getLng());
                                }
                            }
                        }
                    });

        } else {
            checkAndRequestPermissionsLocation();
        }
    }

    /**
     * Opens MapsActivity to pick a location, but only when the GPS or the network provider is on;
     * otherwise it offers a shortcut to the system location settings.
     */
    public void getLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // An exception while checking a provider leaves its flag false, so that provider counts as
        // off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // With both providers off a dialog offers the settings screen, and the negative button
        // simply closes it.
        if (!gps_enabled && !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
            dialog.show();
        } else {
            // Passes the current coordinates, 0.0 when none yet, so the map can start from them;
            // request code 2 is matched in onActivityResult.
            Intent intent = new Intent(this, MapsActivity.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Formats the picked hour and minute as HH:mm:ss with seconds fixed at zero and writes it into
     * the field chosen by clicktime.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);


        // Locale.US keeps Western digits whatever the app language; for example 14 and 5 become
        // "14:05:00".
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        c.setTime(c.getTime());
        String strTime = dateFormat.format(c.getTime());
        Log.e("strstr", "" + strTime);
        // Any clicktime other than 1 writes to the end-time field.
        if (clicktime == 1) {
            editfrom_date.setText(strTime);
        } else {
            editto_date.setText(strTime);
        }


    }

    /**
     * Opens ImagePickerActivity with option 1; its result comes back to onActivityResult under
     * request code 50.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(AddPlaceActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        startActivityForResult(intent, GALLERY_REQUEST_CODE_SCHEMA);
    }

    /**
     * Only stops the refresh spinner after 2000 ms; nothing is reloaded.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Images are handled only with RESULT_OK. The map result (code 2) needs only non-null
        // data, and missing extras default to 0.0.
        if (requestCode == GALLERY_REQUEST_CODE_SCHEMA) {
            if (resultCode == Activity.RESULT_OK) {
                getImageFromGalleryFile(data);
            }

        } else if (requestCode == 2 && data != null) {
            latitude = data.getDoubleExtra("latitude", 0.0);
            longitude = data.getDoubleExtra("longitude", 0.0);
            // Shows the picked-location state with the check icon and the done text.
            img_my_location.setImageResource(R.drawable.ic_true);
            text_my_location.setTextColor(getResources().getColor(R.color.colorPrimary));
            text_my_location.setText(R.string.donesuccessfully);
        }

    }

    //choose image from gallery

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getImageFromGalleryFile(Intent data) {

        // A null intent, for instance from a cancelled pick, adds nothing.
        if (data == null)
            return;
        // Adding is blocked once the list holds more than 15 images, so the sixteenth is the last
        // one accepted; for example a size of 16 shows the dialog.
        if (imageList.size() > 15) {
            AppErrorsManager.showErrorDialog(this, getString(R.string.you_should_least_3_images));
        } else {

            // The picker returns the image Uri in the "path" extra; FilePath.getPath turns it into
            // a file path so the upload can read it as a File.
            Uri uri = data.getParcelableExtra("path");

            String imagePath = FilePath.getPath(this, uri);
            Log.e("pdfPathHolder", "" + imagePath);

            // Create a File instance
            File file = new File(imagePath);


            // Device images keep both the Uri for display and the File that ListImagesPart
            // uploads.
            imageList.add(new ImagesUp(uri, file));
            imageAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Builds the horizontal image strip; a tap on an image removes it.
     */
    private void SetUpRecyclerImages() {
        RecyclerView recycleView = findViewById(R.id.recycleView);
        imageAdapter = new ImageAdapter(this, imageList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An image with getImages set goes through the server delete with its
                // confirmation, while any other image is only dropped from the local list.
                if (imageList.get(position).getImages() != null) {
                    DeleteImageAdsByIdImageWebService(position);
                } else {
                    imageList.remove(position);
                }
                imageAdapter.notifyDataSetChanged();

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setNestedScrollingEnabled(false);
        recycleView.setAdapter(imageAdapter);


    }

    //choose image from gallery


    private void AddPlace() {

        // Reads all inputs, validates them in a fixed order, builds the multipart parts and sends
        // either a create or an update. Only the first failing check is reported, and nothing is
        // sent until every check passes.
        String name = nameEditText.getText().toString().trim();
        String price = priceEditText.getText().toString().trim();
        String address = addressEditText.getText().toString().trim();
        String neighborhood = neighborhoodEditText.getText().toString().trim();
        String people_count = people_countEditText.getText().toString().trim();
        String deteils = deteilsEditText.getText().toString().trim();
        String video = videoEditText.getText().toString().trim();
        String from_date = editfrom_date.getText().toString().trim();
        String to_date = editto_date.getText().toString().trim();

        //View
        // Every flag starts at 0 so that a box turned off since an earlier, refused save is sent as 0.
        boards = kitchen_oven = kitchen_refrigerator = kitchen_microwave = kitchen_coffee_machine = bathroom_wipes = bathroom_soap = bathroom_bath_tub = bathroom_shampoo = bathroom_Bathrobe = bathroom_shower = 0;
        if (checkbox_boards.isChecked()) {
            boards = 1;
        }
        // Size and count fields are parsed only when non-empty, and a blank field is sent as 0, also
        // after an earlier, refused save or a value SetValueToNewView filled in; non-empty text must
        // be plain integer digits for Integer.parseInt.
        String boards_primary_size_edit = edit_boards_primary_size.getText().toString().trim();
        String boards_extra_size_edit = edit_boards_extra_size.getText().toString().trim();
        String boards_outer_size_edit = edit_boards_outer_size.getText().toString().trim();
        String boards_extension_size_edit = edit_boards_extension_size.getText().toString().trim();
        String kitchen_table_size_edit = edit_kitchen_table_size.getText().toString().trim();
        String bathrooms_edit = edit_bathrooms.getText().toString().trim();
        String bedrooms_edit = edit_bedrooms.getText().toString().trim();


        boards_primary_size = boards_extra_size = boards_outer_size = boards_extension_size = kitchen_table_size = bathrooms = bedrooms = 0;
        if (!TextUtils.isEmpty(boards_primary_size_edit)) {
            boards_primary_size = Integer.parseInt(boards_primary_size_edit);
        }
        if (!TextUtils.isEmpty(boards_extra_size_edit)) {
            boards_extra_size = Integer.parseInt(boards_extra_size_edit);
        }
        if (!TextUtils.isEmpty(boards_outer_size_edit)) {
            boards_outer_size = Integer.parseInt(boards_outer_size_edit);
        }
        if (!TextUtils.isEmpty(boards_extension_size_edit)) {
            boards_extension_size = Integer.parseInt(boards_extension_size_edit);
        }
        if (!TextUtils.isEmpty(kitchen_table_size_edit)) {
            kitchen_table_size = Integer.parseInt(kitchen_table_size_edit);
        }
        if (!TextUtils.isEmpty(bathrooms_edit)) {
            bathrooms = Integer.parseInt(bathrooms_edit);
        }
        if (!TextUtils.isEmpty(bedrooms_edit)) {
            bedrooms = Integer.parseInt(bedrooms_edit);
        }

        // Kitchen and bathroom switches that are on are turned into 1 flags for the request.
        if (aSwitch_kitchen_oven.isChecked()) {
            kitchen_oven = 1;
        }

        if (aSwitch_kitchen_refrigerator.isChecked()) {
            kitchen_refrigerator = 1;
        }

        if (aSwitch_kitchen_microwave.isChecked()) {
            kitchen_microwave = 1;
        }

        if (aSwitch_kitchen_coffee_machine.isChecked()) {
            kitchen_coffee_machine = 1;
        }


        if (aSwitch_bathroom_wipes.isChecked()) {
            bathroom_wipes = 1;
        }

        if (aSwitch_bathroom_soap.isChecked()) {
            bathroom_soap = 1;
        }

        if (aSwitch_bathroom_bath_tub.isChecked()) {
            bathroom_bath_tub = 1;
        }

        if (aSwitch_bathroom_shampoo.isChecked()) {
            bathroom_shampoo = 1;
        }
        if (aSwitch_bathroom_Bathrobe.isChecked()) {
            bathroom_Bathrobe = 1;
        }

        if (aSwitch_bathroom_shower.isChecked()) {
            bathroom_shower = 1;
        }

        // Collects the id of every utility, checked or not; the request itself uses
        // place_UtilitiesItems, which keeps only checked ones.
        utilities = new ArrayList<>();
        if (utilitiesList.size() > 0) {
            for (int i = 0; i < utilitiesList.size(); i++) {
                utilities.add(utilitiesList.get(i).getId());
            }
        }


        // At least one image is required before any field check runs. Field checks then go name,
        // price, city, special-for, address, neighborhood, people count, details, start time, end
        // time and map location, and each failure marks and focuses its field.
        if (imageList.size() == 0) {
            AppErrorsManager.showCustomErrorDialog(this, getResources().getString(R.string.error),
                    getResources().getString(R.string.selectImages));
        } else {
            if (TextUtils.isEmpty(name)) {
                nameEditText.setError(getString(R.string.required_field));
                nameEditText.requestFocus();
            } else if (TextUtils.isEmpty(price)) {
                priceEditText.setError(getString(R.string.required_field));
                priceEditText.requestFocus();
            } else if (CityID == -1) {
                edittext_city.setError(getString(R.string.required_field));
                edittext_city.requestFocus();
            } else if (PlaceSpecialID == -1) {
                edittext_PlaceSpecialFor.setError(getString(R.string.required_field));
                edittext_PlaceSpecialFor.requestFocus();
            } else if (TextUtils.isEmpty(address)) {
                addressEditText.setError(getString(R.string.required_field));
                addressEditText.requestFocus();
            } else if (TextUtils.isEmpty(neighborhood)) {
                neighborhoodEditText.setError(getString(R.string.required_field));
                neighborhoodEditText.requestFocus();
            } else if (TextUtils.isEmpty(people_count)) {
                people_countEditText.setError(getString(R.string.required_field));
                people_countEditText.requestFocus();
            } else if (TextUtils.isEmpty(deteils)) {
                deteilsEditText.setError(getString(R.string.required_field));
                deteilsEditText.requestFocus();
            } else if (TextUtils.isEmpty(from_date)) {
                editfrom_date.setError(getString(R.string.required_field));
                editfrom_date.requestFocus();
            } else if (TextUtils.isEmpty(to_date)) {
                editto_date.setError(getString(R.string.required_field));
                editto_date.requestFocus();
            } else if (latitude == 0.0 || longitude == 0.0) {
                // A 0.0 latitude or longitude counts as "no location chosen", so the user is sent
                // to the map.
                AppErrorsManager.showCustomErrorDialog(this, getResources().getString(R.string.error),
                        getResources().getString(R.string.message_select_map));
            } else {

                // place_featuresItems and place_payment_methodItems both turn the loader on, so it
                // is already visible before the web call starts.
                List<MultipartBody.Part> parts = ListImagesPart();
                List<MultipartBody.Part> place_features = place_featuresItems();
                List<MultipartBody.Part> place_payment_method = place_payment_methodItems();

                // Every text value goes as a text/plain part, which includes the video field even
                // when empty.
                RequestBody _name = RequestBody.create(MediaType.parse("text/plain"), name);
                RequestBody _address = RequestBody.create(MediaType.parse("text/plain"), address);
                RequestBody _price = RequestBody.create(MediaType.parse("text/plain"), price);
                RequestBody _description = RequestBody.create(MediaType.parse("text/plain"), deteils);
                RequestBody _time_in = RequestBody.create(MediaType.parse("text/plain"), from_date);
                RequestBody _time_out = RequestBody.create(MediaType.parse("text/plain"), to_date);
                RequestBody _video_url = RequestBody.create(MediaType.parse("text/plain"), video);
                RequestBody _people_count = RequestBody.create(MediaType.parse("text/plain"), people_count);
                RequestBody _neighborhood = RequestBody.create(MediaType.parse("text/plain"), neighborhood);
                Log.e("video_urlBody", _video_url.toString());
                // The button label decides the action: the add string sends a create, and the edit
                // string set by SetValueToView sends an update for places.getId(); a label
                // matching neither sends nothing.
                if (TextUtils.equals(btn_save.getText().toString(), getResources().getString(R.string.Add))) {
                    if (video != null) {
                        AddPlaceWebService(_name, _description, _price, CityID, PlaceSpecialID,
                                type, _address, latitude,
                                longitude, _time_in, _time_out, place_features, place_payment_method,
                                parts, _video_url, allow_kids, allow_Events, _people_count,
                                _neighborhood);
                    } else {
                        AddPlaceWebService(_name, _description, _price, CityID, PlaceSpecialID,
                                type, _address, latitude,
                                longitude, _time_in, _time_out, place_features, place_payment_method,
                                parts, allow_kids, allow_Events, _people_count,
                                _neighborhood);
                    }
                } else if (TextUtils.equals(btn_save.getText().toString(), getResources().getString(R.string.edit))) {
                    if (video != null) {
                        UpdatePlaceWebService(places.getId(), _name, _description, _price, CityID, PlaceSpecialID,
                                type, _address, latitude,
                                longitude, _time_in, _time_out, place_features, place_payment_method,
                                parts, _video_url, allow_kids, allow_Events, _people_count, _neighborhood);

                    } else {
                        UpdatePlaceWebService(places.getId(), _name, _description, _price, CityID, PlaceSpecialID,
                                type, _address, latitude,
                                longitude, _time_in, _time_out, place_features, place_payment_method,
                                parts, allow_kids, allow_Events, _people_count, _neighborhood);
                    }


                }

            }
        }
    }

    /**
     * Create request without a video part; besides its arguments it also sends every amenity field
     * and the checked utilities built at call time.
     */
    private void AddPlaceWebService(RequestBody name, RequestBody description, RequestBody price, int city_id, int special_for, int category_id,
                                    RequestBody address, Double lat, Double lng,
                                    RequestBody time_in, RequestBody time_out,
                                    List<MultipartBody.Part> place_features,
                                    List<MultipartBody.Part> place_payment_method,
                                    List<MultipartBody.Part> parts,
                                    int kids_allowed,
                                    int events_allowed, RequestBody people_count, RequestBody neighborhood) {
        // Stays visible until the callback, which hides it on every path.
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).CreateNewPlace(name, description,
                price, city_id, special_for, category_id, address, lat,
                lng, time_in, time_out, place_features, place_payment_method, parts,
                kids_allowed,
                events_allowed, people_count, neighborhood,
                boards, boards_primary_size, boards_extra_size, boards_outer_size,
                boards_extension_size, kitchen_table_size, kitchen_oven,
                kitchen_refrigerator, kitchen_microwave, kitchen_coffee_machine,
                bathrooms, bedrooms,bathroom_wipes,
                bathroom_soap,
                bathroom_bath_tub, bathroom_shampoo,
                bathroom_Bathrobe,
                bathroom_shower, place_UtilitiesItems()).enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                Log.e("response", "" + response.toString());
                // A null body or a code other than 200 shows the error body's text; with a body
                // and 200 the status string picks between success, error and fail, and an unknown
                // status shows nothing.
                if (response.body() != null) {

                    if (response.code() == 200) {

                        String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                        // On success the non-cancelable info dialog's callback sets IsUpdate and
                        // leaves the screen, which returns result 201 to the caller.
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialogNotCancel(AddPlaceActivity.this, getResources().getString(R.string.info),
                                    message, new InstallCallback() {
                                        @Override
                                        public void onStatusDone(String status) {
                                            IsUpdate = true;
                                            onBackPressed();
                                        }
                                    });
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                    getResources().getString(R.string.error),
                                    message);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                    getResources().getString(R.string.error),
                                    message);
                        }
                    } else {
                        AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                getResources().getString(R.string.error),
                                ReadMessageArray.readError(response.errorBody()));
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                            getResources().getString(R.string.error),
                            ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                        getResources().getString(R.string.error),
                        "" + t.getMessage());
                Log.e("response", "" + t.toString());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same create request as the overload above, with the video URL part added after the images.
     */
    private void AddPlaceWebService(RequestBody name, RequestBody description, RequestBody price, int city_id, int special_for, int category_id,
                                    RequestBody address, Double lat, Double lng,
                                    RequestBody time_in, RequestBody time_out,
                                    List<MultipartBody.Part> place_features,
                                    List<MultipartBody.Part> place_payment_method,
                                    List<MultipartBody.Part> parts,
                                    RequestBody video_url,
                                    int kids_allowed,
                                    int events_allowed, RequestBody people_count, RequestBody neighborhood) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).CreateNewPlace(name, description,
                price, city_id, special_for, category_id, address, lat,
                lng, time_in, time_out, place_features, place_payment_method, parts, video_url,
                kids_allowed,
                events_allowed, people_count, neighborhood,
                boards, boards_primary_size, boards_extra_size, boards_outer_size,
                boards_extension_size, kitchen_table_size, kitchen_oven,
                kitchen_refrigerator, kitchen_microwave, kitchen_coffee_machine,
                bathrooms, bedrooms,bathroom_wipes,
                bathroom_soap,
                bathroom_bath_tub, bathroom_shampoo,
                bathroom_Bathrobe,
                bathroom_shower, place_UtilitiesItems()).enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                Log.e("response", "" + response.toString());
                if (response.body() != null) {

                    if (response.code() == 200) {

                        String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialogNotCancel(AddPlaceActivity.this, getResources().getString(R.string.info),
                                    message, new InstallCallback() {
                                        @Override
                                        public void onStatusDone(String status) {
                                            IsUpdate = true;
                                            onBackPressed();
                                        }
                                    });
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                    getResources().getString(R.string.error),
                                    message);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                    getResources().getString(R.string.error),
                                    message);
                        }
                    } else {
                        AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                getResources().getString(R.string.error),
                                ReadMessageArray.readError(response.errorBody()));
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                            getResources().getString(R.string.error),
                            ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                        getResources().getString(R.string.error),
                        "" + t.getMessage());
                Log.e("response", "" + t.toString());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Update request for id_place without a video part, sending the same amenity and utility data
     * as a create.
     */
    private void UpdatePlaceWebService(int id_place, RequestBody name, RequestBody description, RequestBody price, int city_id, int special_for, int category_id,
                                       RequestBody address, Double lat, Double lng,
                                       RequestBody time_in, RequestBody time_out,
                                       List<MultipartBody.Part> place_features,
                                       List<MultipartBody.Part> place_payment_method,
                                       List<MultipartBody.Part> parts,
                                       int kids_allowed,
                                       int events_allowed, RequestBody people_count, RequestBody neighborhood) {
        mkLoader.setVisibility(View.VISIBLE);
        Log.e("kitchen_oven", "" + kitchen_oven);
        // The value PUT travels as a plain-text _method part alongside the multipart form fields.
        RequestBody _method = RequestBody.create(MediaType.parse("text/plain"), "PUT");

        RetrofitWebService.getService(this).UpdatePlaceById(id_place,
                _method,
                name, description,
                price, city_id, special_for, category_id, address, lat,
                lng, time_in, time_out, place_features, place_payment_method, parts,
                kids_allowed,
                events_allowed,
                people_count,
                neighborhood,
                boards, boards_primary_size, boards_extra_size, boards_outer_size,
                boards_extension_size, kitchen_table_size, kitchen_oven,
                kitchen_refrigerator, kitchen_microwave, kitchen_coffee_machine,
                bathrooms, bedrooms,bathroom_wipes,
                bathroom_soap,
                bathroom_bath_tub, bathroom_shampoo,
                bathroom_Bathrobe,
                bathroom_shower, place_UtilitiesItems()
        ).enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                Log.e("response", "" + response.toString());
                if (response.body() != null) {

                    if (response.code() == 200) {

                        String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialogNotCancel(AddPlaceActivity.this, getResources().getString(R.string.info),
                                    message, new InstallCallback() {
                                        @Override
                                        public void onStatusDone(String status) {
                                            IsUpdate = true;
                                            onBackPressed();
                                        }
                                    });
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                    getResources().getString(R.string.error),
                                    message);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                    getResources().getString(R.string.error),
                                    message);
                        }
                    } else {
                        AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                getResources().getString(R.string.error),
                                ReadMessageArray.readError(response.errorBody()));
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                            getResources().getString(R.string.error),
                            ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                        getResources().getString(R.string.error),
                        "" + t.getMessage());
                Log.e("response", "" + t.toString());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same update request as the overload above, with the video URL part added after the images.
     */
    private void UpdatePlaceWebService(int id_place, RequestBody name, RequestBody description, RequestBody price, int city_id, int special_for, int category_id,
                                       RequestBody address, Double lat, Double lng,
                                       RequestBody time_in, RequestBody time_out,
                                       List<MultipartBody.Part> place_features,
                                       List<MultipartBody.Part> place_payment_method,
                                       List<MultipartBody.Part> parts,
                                       RequestBody video_url,
                                       int kids_allowed,
                                       int events_allowed, RequestBody people_count, RequestBody neighborhood) {
        mkLoader.setVisibility(View.VISIBLE);
        Log.e("kitchen_oven", "" + kitchen_oven);
        RequestBody _method = RequestBody.create(MediaType.parse("text/plain"), "PUT");
        RetrofitWebService.getService(this).UpdatePlaceById(id_place,
                _method,
                name, description,
                price, city_id, special_for, category_id, address, lat,
                lng, time_in, time_out, place_features, place_payment_method, parts, video_url,
                kids_allowed,
                events_allowed,
                people_count,
                neighborhood,
                boards, boards_primary_size, boards_extra_size, boards_outer_size,
                boards_extension_size, kitchen_table_size, kitchen_oven,
                kitchen_refrigerator, kitchen_microwave, kitchen_coffee_machine,
                bathrooms, bedrooms,bathroom_wipes,
                bathroom_soap,
                bathroom_bath_tub, bathroom_shampoo,
                bathroom_Bathrobe,
                bathroom_shower, place_UtilitiesItems()
        ).enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                Log.e("response", "" + response.toString());
                if (response.body() != null) {

                    if (response.code() == 200) {

                        String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialogNotCancel(AddPlaceActivity.this, getResources().getString(R.string.info),
                                    message, new InstallCallback() {
                                        @Override
                                        public void onStatusDone(String status) {
                                            IsUpdate = true;
                                            onBackPressed();
                                        }
                                    });
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                    getResources().getString(R.string.error),
                                    message);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                    getResources().getString(R.string.error),
                                    message);
                        }
                    } else {
                        AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                getResources().getString(R.string.error),
                                ReadMessageArray.readError(response.errorBody()));
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                            getResources().getString(R.string.error),
                            ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                        getResources().getString(R.string.error),
                        "" + t.getMessage());
                Log.e("response", "" + t.toString());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds one category_feature_id part for each available feature and a price part when it has
     * a price. The index in the key is the feature's list position, so available features at
     * positions 0 and 3 give place_features[0] and place_features[3].
     */
    private List<MultipartBody.Part> place_featuresItems() {
        mkLoader.setVisibility(View.VISIBLE);

        List<MultipartBody.Part> place_features = new ArrayList<>();
        for (int p = 0; p < featuresListNew.size(); p++) {
            if (featuresListNew.get(p).isAvailable()) {
                MultipartBody.Part part = MultipartBody.Part.createFormData("place_features[" + p + "][category_feature_id]",
                        String.valueOf(featuresListNew.get(p).id));
                place_features.add(part);
                // Features without a price send only their id; with type 2 turning a feature off
                // also clears its price.
                if (featuresListNew.get(p).getPrice() != null) {
                    MultipartBody.Part part_price = MultipartBody.Part.createFormData("place_features[" + p + "][price]",
                            String.valueOf(featuresListNew.get(p).getPrice()));
                    place_features.add(part_price);
                }


            }

        }

        return place_features;
    }

    private List<MultipartBody.Part> ListImagesPart() {
        List<MultipartBody.Part> parts = new ArrayList<>();

        if (!imageList.isEmpty()) {
            for (int i = 0; i < imageList.size(); i++) {
                File file = imageList.get(i).getImageFile();
                // The file name for each part is "avatar" joined by string concatenation with a
                // random number.
                if (file != null) {
                    // Create a request body with file and image media type
                    RequestBody requestImagFile = RequestBody.create(MediaType.parse("image/*"), file);
                    // Create MultipartBody.Part using file request-body,file name and part name
                    MultipartBody.Part part = MultipartBody.Part.createFormData("image[]", "avatar" + new Random().nextInt(9935) + 65,
                            requestImagFile);
                    parts.add(part);

                }

            }
        }

        return parts;
    }

    /**
     * Always sends exactly one payment method part, key "place_payment_method[0]" with the value
     * "1", whatever is on the form.
     */
    private List<MultipartBody.Part> place_payment_methodItems() {
        mkLoader.setVisibility(View.VISIBLE);

        List<MultipartBody.Part> place_payment_method = new ArrayList<>();

        MultipartBody.Part part = MultipartBody.Part.createFormData("place_payment_method[0]",
                String.valueOf(1));

        place_payment_method.add(part);


        return place_payment_method;
    }

    /**
     * Sends only checked utilities, numbering them with a separate counter so the keys have no
     * gaps: checked items at positions 1 and 4 become utilities[0] and utilities[1].
     */
    private List<MultipartBody.Part> place_UtilitiesItems() {

        List<MultipartBody.Part> utilities_ = new ArrayList<>();
        int end = 0;

        for (int p = 0; p < utilitiesList.size(); p++) {
            if (utilitiesList.get(p).isChecked()) {
                MultipartBody.Part part = MultipartBody.Part.createFormData("utilities[" + end + "]",
                        String.valueOf(utilitiesList.get(p).getId()));
                utilities_.add(part);
                Log.e("utilitiess", "utilities[" + end + "]" + String.valueOf(utilitiesList.get(p).getId()));
                end++;
            }

        }

        return utilities_;
    }

    /**
     * Fills the city picker; a pick hides the list, shows the city's final name and stores its id
     * in CityID.
     */
    private void setupRecyclerCity(List<Cities> citiesList) {
        adapterCity = new RecyclerCities(getApplicationContext(), citiesList, R.layout.row_city, -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                Animation(layout_recycler_city);
                edittext_city.setText("" + citiesList.get(position).getFinal_name());
                CityID = citiesList.get(position).getId();
            }
        });
        LinearLayoutManager layoutManagerProvider = new LinearLayoutManager(getApplicationContext());
        recyclerViewCity.setLayoutManager(layoutManagerProvider);
        recyclerViewCity.setAdapter(adapterCity);
    }

    /**
     * Toggles a view's visibility: a hidden view is shown and slides in from 1000 px to the right
     * over 500 ms. A visible view starts a slide from the left but becomes GONE at once, so hiding
     * takes effect immediately.
     */
    private void Animation(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "translationX", 1000, 0));
            set.setDuration(500);
            set.start();

        } else {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "translationX", -1000, 0));
            set.setDuration(500);
            set.start();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the full place by id; on success the response replaces places and fills the form,
     * which also enables the save button.
     */
    private void GetDetailsPlaceWebServiceById(int id) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).GetDetialsPlaceById(id).enqueue(new Callback<PlaceResponse>() {
            @Override
            public void onResponse(Call<PlaceResponse> call, Response<PlaceResponse> response) {
                if (response.code() == 200) {
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // A success without a place leaves places null and the form unfilled, with
                        // save still disabled.
                        places = response.body().getPlace();
                        if (places != null) {
                            SetValueToView(places);
                        }

                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                getResources().getString(R.string.error),
                                message);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                getResources().getString(R.string.error),
                                message);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                            getResources().getString(R.string.error),
                            ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlaceResponse> call, Throwable t) {
                AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                        getResources().getString(R.string.error),
                        "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Deletes a server-side image after confirmation, but only while more than one image remains;
     * with a single image it explains that it cannot be removed.
     */
    private void DeleteImageAdsByIdImageWebService(int position) {

        if (imageList.size() > 1) {
            AppErrorsManager.showDeleteTwoActionDialog(this, getString(R.string.delete),
                    getString(R.string.Dowantdeletephoto), new InstallCallback() {
                        @Override
                        public void onStatusDone(String status) {
                            if (TextUtils.equals("Yes", status)) {
                                // Nothing is sent unless a saved user exists.
                                if (getUserDetails() != null) {
                                    mkLoader.setVisibility(View.VISIBLE);

                                    // The image id is stored as text and must parse as an int; the
                                    // position is the one captured when the image was tapped.
                                    int id_image = Integer.parseInt(imageList.get(position).getId());
                                    RetrofitWebService.getService(getApplicationContext()).DeleteImageAdvertisementById(id_image).enqueue(new Callback<RootResponse>() {
                                        @Override
                                        public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                                            Log.e("DeleteImage", "" + response.toString());
                                            if (response.code() == 200) {

                                                String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                                                if ("success".equals(response.body().getStatus().getStatus())) {
                                                    // The image leaves the local list only after the
                                                    // server reports success, so a failed delete keeps
                                                    // it on screen.
                                                    imageList.remove(position);
                                                    imageAdapter.notifyDataSetChanged();
                                                    AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                                            getResources().getString(R.string.info),
                                                            message);

                                                } else if ("error".equals(response.body().getStatus().getStatus())) {
                                                    AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                                            getResources().getString(R.string.error),
                                                            message);
                                                } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                                    AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                                                            getResources().getString(R.string.error),
                                                            message);
                                                }
                                            }
                                            mkLoader.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onFailure(Call<RootResponse> call, Throwable t) {
                                            mkLoader.setVisibility(View.GONE);
                                            Log.e("DeleteImage", "" + t.getMessage());
                                        }
                                    });
                                }

                            }

                        }
                    });
        } else {
            AppErrorsManager.showCustomErrorDialog(AddPlaceActivity.this,
                    getResources().getString(R.string.info),
                    getResources().getString(R.string.Cannotdeleteforeadd));
        }
    }

    /**
     * After a successful create, update or delete this hands back result code 201 with "result" =
     * "update" and finishes; otherwise it behaves as a normal back press.
     */
    @Override
    public void onBackPressed() {
        if (IsUpdate) {
            Intent data = new Intent();
            data.putExtra("result", "update");
            setResult(201, data);
            finish();
        } else {
            super.onBackPressed();
        }

    }
}
