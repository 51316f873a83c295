/*
 * Drives the provider home screen: three count cards, four reservation-statistic cards, a paged
 * list of orders, and a calendar that marks reserved days for the chalet picked in a spinner.
 * initSetUp builds both card lists with zero placeholders and sends the home request. That reply
 * fills the counts in place and then starts the order-dates request, which paints the calendar and
 * fills the spinner. Orders come from an ItemViewModel PagedList, and row taps or the booking
 * dialog lead to accept or reject requests; a successful one reloads the list after a two-second
 * delay. Location helpers ask for permission, cache the last known position and open a map with
 * it.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Callback.OnItemClickTagListener;
import mytrip.app.mytripprovider.Hellper.EventDecorator;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.DayEnableDecorator;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.HomeCategory;
import mytrip.app.mytripprovider.Medol.Install.HomeProvider;
import mytrip.app.mytripprovider.Medol.Install.Reservations;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.Medol.Order;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripprovider.UI.Activites.HomeProviderActivity;
import mytrip.app.mytripprovider.UI.Activites.MapsActivity;
import mytrip.app.mytripprovider.UI.Activites.PlacesActivity;
import mytrip.app.mytripprovider.UI.Activites.RegisterActivity;
import mytrip.app.mytripprovider.UI.Adapters.Product.ItemAdapter;
import mytrip.app.mytripprovider.UI.Adapters.Product.ItemViewModel;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerHomeAnalytics;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerHomeCategory;
import mytrip.app.mytripprovider.UI.Adapters.SpinnerAdapter;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.HomeProviderResponse;
import mytrip.app.mytripprovider.webService.model.response.OrdersDatesResponse;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import org.json.JSONException;
import org.threeten.bp.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshListener so the swipe gesture calls onRefresh here; nearly all state lives
 * in fields set by initSetUp and the network callbacks, so those fields are null until
 * onCreateView has run.
 */
public class HomeProviderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Top count cards, statistic cards and the paged order rows, in that order; each gets its own
     * adapter below.
     */
    RecyclerView recyclerView, recyclerViewAnalytics, recyclerView_places;
    View viewFinal;

    private RecyclerHomeAnalytics adapter_Analytics;
    RecyclerHomeCategory adapter;
    private ItemAdapter adapter_places;

    /**
     * Each HomeCategory in these lists carries its displayed number in the id field: built as 0
     * and overwritten in place by GetHomeProviderWebService, so the index order set in
     * SetHomeTopData and SetHomeAnalyticsData must match the order the reply is written.
     */
    List<HomeCategory> homeCategoryList, homeAnalyticsList;
    SwipeRefreshLayout swipeRefreshLayout;
    ItemViewModel itemViewModel;
    private MKLoader mkLoader;
    private Spinner spinner_names;
    FrameLayout layout_spinner;
    private SpinnerAdapter NamesAdapter;

    MaterialCalendarView materialCalendarView;

    private ShimmerFrameLayout shimmerViewContainer;

    /**
     * Last known position written by GetLocationUser; stays 0.0, 0.0 until a fix arrives, and
     * getLocation hands whatever is stored to the map screen.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    static final int REQUST_CODE = 1000;


    public HomeProviderFragment() {
        // Required empty public constructor
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_customer, container, false);
        //findViewById
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        // All view lookups, adapters and the first network request start here, so the fields are
        // ready before the view is returned.
        initSetUp(view);
        return view;
    }

    /**
     * Binds views, builds the adapters and starts loading; call order matters because
     * SetHomeTopData sends the home request and setupRecyclerProduct needs adapter_places already
     * created.
     */
    private void initSetUp(View viewFinal) {
        recyclerView = viewFinal.findViewById(R.id.recyclerView);
        recyclerViewAnalytics = viewFinal.findViewById(R.id.recyclerViewAnalytics);
        recyclerView_places = viewFinal.findViewById(R.id.recyclerView_places);
        swipeRefreshLayout = viewFinal.findViewById(R.id.swipeRefreshLayout);
        spinner_names = viewFinal.findViewById(R.id.spinner_names);
        layout_spinner = viewFinal.findViewById(R.id.layout_spinner);
        recyclerView_places.setLayoutManager(new LinearLayoutManager(getActivity()));

        this.viewFinal = viewFinal;

        materialCalendarView = viewFinal.findViewById(R.id.calendarView);

        shimmerViewContainer = viewFinal.findViewById(R.id.shimmer_view_container);

        // If the layout leaves the shimmer visible, a hide is scheduled;
        // showLoadingIndicator(false) waits two seconds before hiding it.
        if (shimmerViewContainer.getVisibility() == View.VISIBLE)
            showLoadingIndicator(false);

        mkLoader = viewFinal.findViewById(R.id.mkLoader);

        // Row taps arrive with a tag, and pos indexes ordersList, the same PagedList the observer
        // submits to this adapter, so the two stay in step. "reject" and "accept" go straight to
        // confirmation dialogs with the order id; any other tag opens the booking detail dialog.
        adapter_places = new ItemAdapter(getActivity(), new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int pos, String tag) throws JSONException, FileNotFoundException {
                if (TextUtils.equals("reject", tag))
                    rejectOrderDialog(ordersList.get(pos).getId());
                else if (TextUtils.equals("accept", tag))
                    acceptOrderDialog(ordersList.get(pos).getId());
                else
                    ShowOrderDialog(ordersList.get(pos));
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);

        // The top cards are built first because setupRecyclerHomeTop sends the home request, whose
        // reply writes into both card lists; the reply is delivered later on the main thread,
        // after SetHomeAnalyticsData has created homeAnalyticsList and adapter_Analytics.
        SetHomeTopData();
        SetHomeAnalyticsData();
        setupRecyclerProduct();

        // Passing null only sets range selection and the day-enable decorator; reserved days are
        // drawn once the order-dates reply arrives.
        SetValueToCalendarView(null);


    }

    /**
     * Shows the chalet picker; item 0 is the heading added by GetHomeOrdersDatesWebService, so
     * spinner position p maps to chaletReservations index p - 1.
     */
    private void fillSpinner(ArrayList<String> names) {
        layout_spinner.setVisibility(View.VISIBLE);
        ArrayList<String> mSpinnerItems = new ArrayList<>();
        mSpinnerItems.addAll(names);

        NamesAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, mSpinnerItems);
        spinner_names.setAdapter(NamesAdapter);
        spinner_names.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int i, long id) {
                // Decorators are cleared before each redraw so marks from the previously chosen
                // chalet don't remain; choosing the heading at position 0 leaves the calendar
                // without decorators.
                materialCalendarView.removeDecorators();
                Log.e("SelectedListener", "" + i + " || " + id);
                // Example: names [heading, A, B]; selecting position 2 reads
                // chaletReservations.get(1), the reservation list of B.
                if (adapter.getSelectedItemPosition() != 0)
                    SetValueToCalendarView(chaletReservations.get(adapter.getSelectedItemPosition() - 1).getReservation());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // With at least one chalet the first real entry is selected, so the calendar starts on the
        // first chalet instead of the heading.
        if (mSpinnerItems.size() > 1)
            spinner_names.setSelection(1);
    }

    /**
     * Request code 201 is what onActivityResult matches to recreate the host activity when the
     * details screen also returns 201.
     */
    private void GoToActivityDetails(int id) {
        Intent intent = new Intent(getActivity(), DetailsPlaceActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 201);
    }

    /**
     * Span count equals the list size, so the three cards sit in one row.
     */
    private void setupRecyclerHomeTop(List<HomeCategory> tourCategories) {
        adapter = new RecyclerHomeCategory(getActivity(), tourCategories, R.layout.row_home_category, -1,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) throws JSONException, FileNotFoundException {
                        // The cards are built with key 0 (SetHomeTopData); their getId() holds the
                        // count the home reply writes, not a destination.
                        GoToActivityPlacesList(0);
                    }
                });
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), tourCategories.size()));
        recyclerView.setAdapter(adapter);

        // Sent once the cards exist; the reply updates homeCategoryList in place and notifies this
        // adapter.
        GetHomeProviderWebService();
    }

    private void setupRecyclerHomeAnalytics(List<HomeCategory> homeCategories) {

        adapter_Analytics = new RecyclerHomeAnalytics(getActivity(), homeCategories, R.layout.row_home_analytic, -1,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) throws JSONException, FileNotFoundException {

                    }
                });
        // Two columns lay the four statistic cards out as a two-by-two grid.
        recyclerViewAnalytics.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerViewAnalytics.setAdapter(adapter_Analytics);
    }

    /**
     * Maps a numeric key to a destination: 1, 2 and 22 open PlacesActivity with "rate", "new" or
     * "more"; 3 needs a saved user with a city; 4 goes through the location check; any other key
     * does nothing.
     */
    private void GoToActivityPlacesList(int id) {
        if (id == 1) {
            Intent intent = new Intent(getActivity(), PlacesActivity.class);
            intent.putExtra("KeyIntent", "rate");
            startActivity(intent);
        } else if (id == 2) {
            Intent intent = new Intent(getActivity(), PlacesActivity.class);
            intent.putExtra("KeyIntent", "new");
            startActivity(intent);
        } else if (id == 3) {
            // With no saved user getUserDetails returns null and nothing happens; a user without a
            // city gets a two-button dialog, and only the "Yes" answer opens RegisterActivity.
            User user = getUserDetails();
            if (user != null) {
                if (user.getCity_id() != null) {
                    Intent intent = new Intent(getActivity(), PlacesActivity.class);
                    intent.putExtra("KeyIntent", "city");
                    startActivity(intent);
                } else {
                    AppErrorsManager.showCustomErrorDialogTwoAction(getActivity(), "", getResources().getString(R.string.not_select_city),
                            new InstallCallback() {
                                @Override
                                public void onStatusDone(String status) {
                                    if (TextUtils.equals("Yes", status)) {
                                        Intent intent = new Intent(getActivity(), RegisterActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                }
            }
        } else if (id == 4) {
            // Fine location is checked through the package manager; when granted the map path runs
            // at once, otherwise the permission prompt is shown and no map opens in this call.
            int check_permission = getActivity().getPackageManager().checkPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    getActivity().getPackageName());
            if (check_permission == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                checkAndRequestPermissionsLocation();
            }
        } else if (id == 22) {
            Intent intent = new Intent(getActivity(), PlacesActivity.class);
            intent.putExtra("KeyIntent", "more");
            startActivity(intent);
        }
    }

    /**
     * Opens the map only if GPS or network location is enabled; otherwise shows a dialog that can
     * open the system location settings.
     */
    public void getLocation() {

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        {
            boolean gps_enabled = false;
            boolean network_enabled = false;

            // isProviderEnabled failures are swallowed, leaving the flag false, so a provider that
            // throws counts as disabled.
            try {
                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }

            try {
                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }


            if (!gps_enabled && !network_enabled) {
                // notify user
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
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
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            } else {
                // Passes the cached latitude and longitude; they are 0.0 unless GetLocationUser
                // has already received a fix.
                Intent intent = new Intent(getActivity(), MapsActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivity(intent);
            }
        }
    }

    /**
     * Refreshes the cached position from the fused provider's last known location; the result
     * comes back asynchronously, so latitude and longitude change only after this method returns,
     * and a null location leaves the old values.
     */
    public void GetLocationUser() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        int check_permission = getActivity().getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                getActivity().getPackageName());
        if (check_permission == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    });
        } else {
            checkAndRequestPermissionsLocation();
        }
    }

    /**
     * Collects only the permissions not yet granted, fine and coarse location, and asks for them
     * together with REQUST_CODE; if both are already granted nothing is asked.
     */
    private void checkAndRequestPermissionsLocation() {
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        List<String> requestList = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(getActivity(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                requestList.add(p);
            }
        }

        if (!requestList.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), requestList.toArray(new String[requestList.size()]), REQUST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == REQUST_CODE) {
            // An interrupted request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first entry is checked, which is whichever permission came first in the
                // request list; on a grant the position is fetched.
                GetLocationUser();
            }
        }
    }

    /**
     * The order of these entries fixes which reply count each receives: index 0 chalets, 1
     * resorts, 2 offers. The ids start at 0 as placeholders until the reply arrives.
     */
    private void SetHomeTopData() {
        homeCategoryList = new ArrayList<>();
        homeCategoryList.add(new HomeCategory(0, getResources().getString(R.string.Numberofchalets), R.drawable.ic_top_chalet));
        homeCategoryList.add(new HomeCategory(0, getResources().getString(R.string.Numberofresorts), R.drawable.ic_top_resort));
        homeCategoryList.add(new HomeCategory(0, getResources().getString(R.string.Numberofoffers), R.drawable.ic_offer_row));

        setupRecyclerHomeTop(homeCategoryList);
    }

    /**
     * Indexes 0 to 3 receive the accepted, rejected, finished and new order counts in
     * GetHomeProviderWebService; reordering these entries without changing those writes would put
     * numbers under the wrong labels.
     */
    private void SetHomeAnalyticsData() {
        homeAnalyticsList = new ArrayList<>();
        homeAnalyticsList.add(new HomeCategory(0, getResources().getString(R.string.Reservationsaccepted), R.drawable.ic_home_1));
        homeAnalyticsList.add(new HomeCategory(0, getResources().getString(R.string.Reservationsdeclined), R.drawable.ic_home_2));
        homeAnalyticsList.add(new HomeCategory(0, getResources().getString(R.string.Reservationsmade), R.drawable.ic_home_3));
        homeAnalyticsList.add(new HomeCategory(0, getResources().getString(R.string.Reservationswaiting), R.drawable.ic_home_4));

        setupRecyclerHomeAnalytics(homeAnalyticsList);
    }

    /**
     * The ViewModel is scoped to this fragment and built through a custom factory because
     * ItemViewModel takes the activity as a constructor argument, which the default factory cannot
     * supply.
     */
    private void setupRecyclerProduct() {
        mkLoader.setVisibility(View.VISIBLE);
        showLoadingIndicator(true);
        itemViewModel = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                //noinspection unchecked
                return (T) new ItemViewModel(getActivity());
            }
        }).get(ItemViewModel.class);
        // Observing with this fragment view as lifecycle owner ends the observer with the view.
        itemViewModel.itemPagedList.observe(getViewLifecycleOwner(), new Observer<PagedList<Order>>() {
            @Override
            public void onChanged(@Nullable PagedList<Order> items) {
                // Keeping the same PagedList in ordersList lets the row click handler turn an
                // adapter position into an Order.
                ordersList = items;
                adapter_places.submitList(items);
                // Each new list ends both loading indicators; the shimmer hides two seconds later
                // through showLoadingIndicator.
                mkLoader.setVisibility(View.GONE);
                if (shimmerViewContainer.getVisibility() == View.VISIBLE)
                    showLoadingIndicator(false);
            }
        });
        recyclerView_places.setAdapter(adapter_places);
    }

    /**
     * Swipe handler: shows both indicators, waits two seconds, then refreshes the view model; the
     * shimmer is hidden later, when the observer receives a list.
     */
    @Override
    public void onRefresh() {
        mkLoader.setVisibility(View.VISIBLE);
        showLoadingIndicator(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                itemViewModel.refresh();
                mkLoader.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Reads the user saved as JSON under "userJson"; a missing value or the string "0" yields
     * null, so callers must check for null.
     */
    public User getUserDetails() {
        User user = new User();
        Gson gson = new Gson();
        String json = AppPreferences.getString(getActivity(), "userJson");
        if (json == null || TextUtils.equals("0", json))
            return null;
        user = gson.fromJson(json, User.class);
        return user;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 201: the request code set in GoToActivityDetails and a result code
        // from the details screen; the cast assumes the host is HomeProviderActivity.
        if (requestCode == 201 && resultCode == 201) {

            ((HomeProviderActivity) getActivity()).recreateActivity();
        }
    }

    /**
     * Showing takes effect at once, while hiding is posted to run two seconds later on a new
     * Handler.
     */
    public void showLoadingIndicator(boolean isShowing) {
        if (isShowing) {
            shimmerViewContainer.setVisibility(View.VISIBLE);
            shimmerViewContainer.startShimmerAnimation();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shimmerViewContainer.stopShimmerAnimation();
                    shimmerViewContainer.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * The shimmer animation follows the fragment lifecycle: restarted on resume and stopped on
     * pause, whatever its visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        shimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        shimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Puts the calendar in range selection, draws reserved days when a list is given, then adds
     * the day-enable decorator; with null only the mode and that decorator are applied.
     */
    private void SetValueToCalendarView(List<String> dates) {
        materialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);

        if (dates != null)
            setEvent(dates);
        materialCalendarView.invalidateDecorators();
        materialCalendarView.addDecorator(new DayEnableDecorator());
    }

    /**
     * Adds one EventDecorator that draws the given background on every day in the list.
     */
    void setDecor(List<CalendarDay> dates, int background) {
        materialCalendarView.addDecorators(
                new EventDecorator(getActivity(), background, dates));
    }

    /**
     * Dates that fail to parse are dropped before classification.
     */
    void setEvent(List<String> list) {
        // Decorate each reserved day as start, middle, end or single day of a run
        List<LocalDate> dates = new ArrayList<>();
        for (String s : list) {
            LocalDate date = getLocalDate(s);
            if (date != null)
                dates.add(date);
        }

        List<CalendarDay> endDays = new ArrayList<>();
        List<CalendarDay> centerDays = new ArrayList<>();
        List<CalendarDay> startDays = new ArrayList<>();
        List<CalendarDay> singleDays = new ArrayList<>();

        // Each date is compared with every date in the list, so a run of n reserved days costs n²
        // comparisons; a duplicate of a date never counts as its own neighbour because only
        // one-day offsets are tested.
        for (LocalDate date : dates) {
            boolean previousReserved = false;
            boolean nextReserved = false;
            for (LocalDate other : dates) {
                // For 5, 6 and 7 of a month, day 5 has only nextReserved, day 6 has both, day 7
                // has only previousReserved, and an isolated day has neither.
                if (date.isEqual(other.plusDays(1))) {
                    previousReserved = true;
                }
                if (other.isEqual(date.plusDays(1))) {
                    nextReserved = true;
                }
            }
            if (previousReserved && nextReserved)
                centerDays.add(CalendarDay.from(date));
            else if (previousReserved)
                endDays.add(CalendarDay.from(date));
            else if (nextReserved)
                startDays.add(CalendarDay.from(date));
            else
                singleDays.add(CalendarDay.from(date));
        }

        // The Arabic branch maps end days to ic_end and start days to ic_start; the other branch
        // swaps those two, while middle and single days use ic_center in both.
        if (TextUtils.equals("ar", AppLanguage.getLanguage(getActivity()))) {
            setDecor(centerDays, R.drawable.ic_center);
            setDecor(endDays, R.drawable.ic_end);
            setDecor(startDays, R.drawable.ic_start);
            setDecor(singleDays, R.drawable.ic_center);
        } else {
            setDecor(centerDays, R.drawable.ic_center);
            setDecor(endDays, R.drawable.ic_start);
            setDecor(startDays, R.drawable.ic_end);
            setDecor(singleDays, R.drawable.ic_center);
        }
    }

    /**
     * Parses a DATE_FORMAT string with a locale chosen from the app language; returns null when
     * the string is null or doesn't parse.
     */
    LocalDate getLocalDate(String date1) {
        Locale locale;
        String language = AppLanguage.getLanguage(getActivity());
        // The escaped language name and "ar" both select the Arabic locale, "English" and "en"
        // select English, and any other value is used directly as a locale code.
        switch (language) {
            case "\u0627\u0644\u0639\u0631\u0628\u064a\u0629":
                locale = new Locale("ar");
                break;
            case "English":
                locale = new Locale("en");
                break;
            case "ar":
                locale = new Locale("ar");
                break;
            case "en":
                locale = new Locale("en");
                break;
            default:
                locale = new Locale(language);
                break;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, locale);
        try {
            Date date = dateFormat.parse(date1);
            Calendar myCal = Calendar.getInstance();
            myCal.setTime(date);
            // Calendar months count from 0, hence the +1: a May date comes back as 4 and becomes
            // month 5 for LocalDate.
            return LocalDate.of(myCal.get(Calendar.YEAR),
                    myCal.get(Calendar.MONTH) + 1,
                    myCal.get(Calendar.DAY_OF_MONTH)
            );
        } catch (NullPointerException | ParseException e) {
            return null;
        }
    }

    //    ---------------------------------------Order Details----------------------------------------------------------

    PagedList<Order> ordersList = null;

    /**
     * Fetches the home summary; on a 200 reply with a non-null homeProvider it writes counts into
     * both card lists, starts the order-dates request and refreshes both card adapters. Other
     * codes and failures only hide the loader.
     */
    private void GetHomeProviderWebService() {

        mkLoader.setVisibility(View.VISIBLE);

        getUserDetails();
        RetrofitWebService.getService(getActivity())
                .HomeProvider()
                .enqueue(new Callback<HomeProviderResponse>() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onResponse(Call<HomeProviderResponse> call, retrofit2.Response<HomeProviderResponse> response) {
                        // The reply can arrive after the fragment is detached; returning early
                        // skips getResources and adapter work then.
                        if (!isAdded()) return;
                        if (response.code() == 200) {

                            HomeProvider values = response.body().homeProvider;

                            if (values != null) {
                                if (homeCategoryList != null) {
                                    // Counts go into the id field of each card by the fixed index
                                    // order set in SetHomeTopData; the null checks cover lists not
                                    // built yet.
                                    homeCategoryList.get(0).setId(values.getShalet_count());
                                    homeCategoryList.get(1).setId(values.getResort_count());
                                    homeCategoryList.get(2).setId(values.getOffer_count());
                                }
                                if (homeAnalyticsList != null) {
                                    homeAnalyticsList.get(0).setId(values.getOrderAccepted());
                                    homeAnalyticsList.get(1).setId(values.getOrderRejected());
                                    homeAnalyticsList.get(2).setId(values.getOrderFinished());
                                    homeAnalyticsList.get(3).setId(values.getOrderNew());
                                }

                                // Dates are requested only after the summary succeeds, so a failed
                                // summary leaves the calendar and spinner empty.
                                GetHomeOrdersDatesWebService();

                                adapter_Analytics.notifyDataSetChanged();
                                adapter.notifyDataSetChanged();
                            }


                        }

                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<HomeProviderResponse> call, Throwable t) {
                        mkLoader.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Loads each chalet's reserved dates; on a 200 reply with at least one chalet it draws the
     * first chalet's dates and rebuilds the spinner. An empty list leaves the calendar and spinner
     * as they were.
     */
    private void GetHomeOrdersDatesWebService() {

        mkLoader.setVisibility(View.VISIBLE);

        getUserDetails();
        RetrofitWebService.getService(getActivity())
                .HomeOrdersDates()
                .enqueue(new Callback<OrdersDatesResponse>() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onResponse(Call<OrdersDatesResponse> call, retrofit2.Response<OrdersDatesResponse> response) {
                        if (!isAdded()) return;
                        if (response.code() == 200) {

                            chaletReservations = new ArrayList<>();
                            // The reply's list replaces the field, and the spinner listener
                            // indexes into this same list.
                            chaletReservations = response.body().stringList;

                            if (chaletReservations.size() > 0) {

                                // Draws the first chalet right away; fillSpinner then selects
                                // position 1, which maps back to this same index 0.
                                SetValueToCalendarView(chaletReservations.get(0).getReservation());

                                // chaletNames is reused across responses, so it is cleared before
                                // the heading and names are added again to avoid duplicates after
                                // a refresh.
                                chaletNames.clear();
                                // The heading goes first so spinner positions line up with
                                // chaletReservations shifted by one.
                                chaletNames.add(getResources().getString(R.string.Listofchalets));
                                for (int i = 0; i < chaletReservations.size(); i++)
                                    chaletNames.add(chaletReservations.get(i).getName());

                                fillSpinner(chaletNames);
                            }

                        }

                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<OrdersDatesResponse> call, Throwable t) {
                        mkLoader.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Per-chalet reserved dates from the last order-dates reply; spinner position p reads index p
     * - 1.
     */
    List<Reservations> chaletReservations = new ArrayList<>();

    /**
     * Shows the booking dialog for one order; the dialog reports an action tag and a number, which
     * this handler passes as the id to the details screen or to the accept and reject dialogs.
     */
    private void ShowOrderDialog(Order order) {
        AppErrorsManager.showDialogShowBooking(getActivity(), order, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int pos, String tag) throws JSONException, FileNotFoundException {
                if (TextUtils.equals("view", tag))
                    GoToActivityDetails(pos);
                else if (TextUtils.equals("accept", tag))
                    acceptOrderDialog(pos);
                else if (TextUtils.equals("reject", tag))
                    rejectOrderDialog(pos);
            }
        });
    }

    /**
     * The string the reject dialog returns is sent with the order id as the rejection notice.
     */
    private void rejectOrderDialog(int id) {
        AppErrorsManager.showDialogReject(getActivity(), getResources().getString(R.string.Enterreasonrejection),
                new InstallCallback() {
                    @Override
                    public void onStatusDone(String status) {
                        CancelOrderWebService(id, status);
                    }
                });
    }

    /**
     * Only a "Yes" answer sends the accept request; any other answer closes without a call.
     */
    private void acceptOrderDialog(int id) {
        AppErrorsManager.showCustomErrorDialogTwoAction(getActivity(), "", getResources().getString(R.string.str_accept_booking),
                new InstallCallback() {
                    @Override
                    public void onStatusDone(String status) {
                        if (TextUtils.equals("Yes", status))
                            AcceptOrderWebService(id);
                    }
                });
    }


    /**
     * Sends the reject state for the order with the notice text. On a 200 reply, a "success"
     * status shows an info dialog whose confirmation reloads the orders after two seconds; "error"
     * and "fail" show the server message; any other status shows nothing. Non-200 replies show the
     * parsed error body.
     */
    private void CancelOrderWebService(int id, String notice) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .UpdateStateOrder(id, "PUT", RootManager.Order_Reject, notice)
                .enqueue(new Callback<RootResponse>() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onResponse(Call<RootResponse> call, retrofit2.Response<RootResponse> response) {
                        if (!isAdded()) return;
                        if (response.code() == 200) {

                            String message = ReadMessageArray.read(response.body().getStatus().getMessage());

                            if ("success".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(),
                                        getResources().getString(R.string.info), message,
                                        new InstallCallback() {
                                            @Override
                                            public void onStatusDone(String status) {
                                                // After the user confirms, the list reload follows
                                                // the same two-second path as onRefresh, so the
                                                // changed order appears with its new state.
                                                mkLoader.setVisibility(View.VISIBLE);
                                                showLoadingIndicator(true);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemViewModel.refresh();
                                                        mkLoader.setVisibility(View.GONE);
                                                        swipeRefreshLayout.setRefreshing(false);
                                                    }
                                                }, 2000);
                                            }
                                        });
                            } else if ("error".equals(response.body().getStatus().getStatus()))
                                AppErrorsManager.showCustomErrorDialog(getActivity(),
                                        getResources().getString(R.string.error), message);
                            else if ("fail".equals(response.body().getStatus().getStatus()))
                                AppErrorsManager.showCustomErrorDialog(getActivity(),
                                        getResources().getString(R.string.error), message);

                        } else
                            AppErrorsManager.showCustomErrorDialog(getActivity(),
                                    getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));

                        // Runs for every reply that gets past the isAdded check, hiding the loader
                        // even while the info dialog is still open.
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RootResponse> call, Throwable t) {
                        // Connection or conversion failures show the throwable's message in an
                        // error dialog, again only while the fragment is attached.
                        if (!isAdded()) return;
                        mkLoader.setVisibility(View.GONE);
                        AppErrorsManager.showCustomErrorDialog(getActivity(),
                                getResources().getString(R.string.error), "" + t.getMessage());
                    }
                });
    }

    /**
     * Same reply handling as CancelOrderWebService, but the request carries the accept state and
     * no notice.
     */
    private void AcceptOrderWebService(int id) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .UpdateStateOrder(id, "PUT", RootManager.Order_Accept)
                .enqueue(new Callback<RootResponse>() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onResponse(Call<RootResponse> call, retrofit2.Response<RootResponse> response) {
                        if (!isAdded()) return;
                        if (response.code() == 200) {

                            String message = ReadMessageArray.read(response.body().getStatus().getMessage());

                            if ("success".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(),
                                        getResources().getString(R.string.info), message,
                                        new InstallCallback() {
                                            @Override
                                            public void onStatusDone(String status) {
                                                mkLoader.setVisibility(View.VISIBLE);
                                                showLoadingIndicator(true);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemViewModel.refresh();
                                                        mkLoader.setVisibility(View.GONE);
                                                        swipeRefreshLayout.setRefreshing(false);
                                                    }
                                                }, 2000);
                                            }
                                        });
                            } else if ("error".equals(response.body().getStatus().getStatus()))
                                AppErrorsManager.showCustomErrorDialog(getActivity(),
                                        getResources().getString(R.string.error), message);
                            else if ("fail".equals(response.body().getStatus().getStatus()))
                                AppErrorsManager.showCustomErrorDialog(getActivity(),
                                        getResources().getString(R.string.error), message);

                        } else
                            AppErrorsManager.showCustomErrorDialog(getActivity(),
                                    getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));

                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RootResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        mkLoader.setVisibility(View.GONE);
                        AppErrorsManager.showCustomErrorDialog(getActivity(),
                                getResources().getString(R.string.error), "" + t.getMessage());
                    }
                });
    }

    /**
     * Names backing the spinner, heading first; cleared and refilled on each order-dates reply.
     */
    private ArrayList<String> chaletNames = new ArrayList<>();
    /**
     * Pattern for reservation dates in the order-dates reply, used by getLocalDate; a string in
     * another shape gives null and is not drawn.
     */
    final String DATE_FORMAT = "yyyy-MM-dd";
}
