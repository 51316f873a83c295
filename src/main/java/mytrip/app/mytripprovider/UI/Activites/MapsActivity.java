/*
 * Lets the user pick a point on a map of their city and returns its coordinates to the caller.
 * onCreate starts the paged download of places and the device location updates while the map loads
 * in the background. onMapReady then wires the tap handlers and centres the camera on the last
 * known location. Each page of places is drawn as image markers, and each page schedules the next
 * while more remain. A tap drops one marker and records its coordinates, and Save hands them back
 * in the launching intent; tapping a place's info window opens a dialog that can lead to
 * DetailsPlaceActivity.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Callback.OnItemClickTagListener;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.ImageRound;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.Medol.Places.Attachments;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.PlacesResponse;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs. The image and location callbacks check it before drawing.
     * addMarker does not, because taps can only come from a map that is already ready.
     */
    private GoogleMap mMap;
    FrameLayout layout_back;
    TextView toolbarNameTxt;
    RequestManager requestManager;
    private Handler handler;
    /**
     * Holds only the page just received, so each drawing pass adds markers for new places only.
     */
    List<Places> placesList = new ArrayList<>();
    /**
     * Collects every page received so far, and is compared with the server's paging total to
     * decide whether to fetch more.
     */
    List<Places> placesListTotal = new ArrayList<>();
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    static final int  REQUST_CODE=1000;
    /**
     * Both start at 0.0. Map taps, the last known location and the location updates write them;
     * updates stop writing once a point is picked, so Save returns the picked point.
     */
    Double latitude=0.0,longitude=0.0;
    private FusedLocationProviderClient fusedLocationProviderClient=null;
    private Button btn_save ;
    /**
     * Stays null until the first tap. The location callback reads that null as "keep following the
     * device".
     */
    private Marker mMarker ;

    /**
     * Set true only when fewer places are held than the server's total; page is the number of the
     * page to fetch next.
     */
    boolean IsLodeMore = false;
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(MapsActivity.this);
        setContentView(R.layout.activity_maps);
        FontManager.applyFont(MapsActivity.this, findViewById(R.id.layout));
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(view -> onBackPressed());
        handler = new Handler(Looper.getMainLooper());
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        btn_save = findViewById(R.id.btn_save);
        // The coordinates are written into this activity's own launching intent, which is returned
        // with result code 2. If no tap or location ever arrived, both values are still 0.0.
        btn_save.setOnClickListener(view -> {
            getIntent().putExtra("latitude",latitude);
            getIntent().putExtra("longitude",longitude);
            setResult(2,getIntent());
            finish();
        });
        toolbarNameTxt.setText("" + getResources().getString(R.string.Placesmap));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        requestManager = Glide.with(MapsActivity.this);
        // Starts with page 1 and runs before the map exists, so images that finish loading before
        // onMapReady produce no marker.
        GetPlacesByCity(page);
        registerForLocationUpdates();
    }

    /**
     * Requests one page of 50 places for the stored user's city. With no stored user, or a user
     * without a city, nothing is requested and no place markers appear. Each response decides
     * whether a further page is wanted.
     */
    private void GetPlacesByCity(int page) {
        // Cleared up front so that a failed or non-200 response leaves paging stopped.
        IsLodeMore = false;
        User user = getUserDetails();
        if (user != null) {
            if (user.getCity() != null) {
                RetrofitWebService.getService(MapsActivity.this).GetPlacesByCity(user.getCity().getId(), page, 50).enqueue(new Callback<PlacesResponse>() {
                    @Override
                    public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                        Log.e("GetPlacesByCity", response.toString());
                        if (response.code() == 200) {
                            if (response.body().Places.size() > 0) {
                                // Tests the field page, not the parameter. Page 1 replaces the
                                // accumulated list and later pages append to it.
                                if (MapsActivity.this.page == 1) {
                                    placesListTotal = response.body().Places;
                                } else {
                                    placesListTotal.addAll(response.body().Places);
                                }
                                placesList = response.body().Places;
                                SetListToMapView(placesList);
                            }
                            if (placesListTotal.size() == 0) {
                                IsLodeMore = false;
                            }
                            // Worked example with a server total of 120: after pages of 50 the
                            // counts are 50 and 100, both below 120, so paging continues; after
                            // the third page the count is 120, which is not below 120, so paging
                            // stops.
                            if (placesListTotal.size() < response.body().getPaging().getTotal()) {
                                IsLodeMore = true;

                            } else {
                                IsLodeMore = false;

                            }
                        } else {
                            IsLodeMore = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<PlacesResponse> call, Throwable t) {
                        IsLodeMore = false;
                    }
                });
            }
        }
    }


    /**
     * Posts the work to the main looper, so the loop runs only after onResponse has returned. By
     * then IsLodeMore already reflects this page, which the check at the end relies on. The
     * parameter hides the field of the same name.
     */
    private void SetListToMapView(List<Places> placesList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < placesList.size(); i++) {
                    // Both coordinate strings must be present and longer than seven characters. A
                    // short value such as "30.12" is skipped and gets no marker.
                    if (placesList.get(i).getLat() != null && placesList.get(i).getLng() != null
                            && placesList.get(i).getLat().length() > 7 && placesList.get(i).getLng().length() > 7) {
                        Double latitude = Double.parseDouble("" + placesList.get(i).getLat());
                        Double longitude = Double.parseDouble("" + placesList.get(i).getLng());
                        // Copied into a final variable because the image callback runs later,
                        // after the loop has moved on.
                        int finalI = i;
                        String imgPlace = "";
                        if (placesList.get(i).getAttachments() != null && placesList.get(i).getAttachments().size() > 0) {
                            imgPlace = placesList.get(i).getAttachments().get(0).getAttachment();
                        }
                        // The marker is added only when the image has finished loading, and only
                        // once the map is ready. Markers therefore appear one by one, not
                        // necessarily in list order. With no attachment, only the base URL is
                        // requested.
                        requestManager
                                .load(RootManager.IMAGE_URL + imgPlace)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                                        // The loaded image is copied to a mutable RGB_565 bitmap,
                                        // cropped round with the value 64, then drawn into the pin
                                        // layout by getMarkerBitmapFromView.
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap()
                                                .copy(Bitmap.Config.RGB_565, true);
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), ImageRound.getRoundedCroppedBitmap(bitmap, 64));
                                        // The Places object is stored as the marker's tag, and
                                        // OnclickMarkerIcon reads it back when the info window is
                                        // tapped.
                                        if (mMap != null) mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                                                .title("" + placesList.get(finalI).getName())
                                                .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(bitmapDrawable, getApplicationContext())))
                                        ).setTag(placesList.get(finalI));
                                    }
                                });
                        if (mMap != null) {
                            // Set again for every drawable place, and each call replaces the last
                            // adapter. Because getInfoWindow returns null, the map keeps its
                            // default frame and fills it from getInfoContents. Each time contents
                            // are built, the info-window click listener is registered again.
                            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                @Override
                                public View getInfoWindow(Marker marker) {
                                    return null;
                                }

                                @Override
                                public View getInfoContents(Marker marker) {
                                    View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                                    TextView title = v.findViewById(R.id.tvTitle);
                                    title.setText(marker.getTitle());
                                    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                        @Override
                                        public void onInfoWindowClick(Marker marker) {
                                            OnclickMarkerIcon(marker);
                                        }
                                    });
                                    return v;
                                }
                            });
                        }

                    }
                }
                // Each drawn page schedules the next fetch one second later, so pages load one
                // after another rather than all at once.
                if (IsLodeMore) {
                    page++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GetPlacesByCity(page);
                        }
                    }, 1000);
                }
            }
        });
    }


    /**
     * Decodes the user stored as JSON under "userJson". Returns null when nothing is stored or the
     * stored value is "0".
     */
    public User getUserDetails() {
        User userDetailsResponse = new User();
        Gson gson = new Gson();
        String data = AppPreferences.getString(getApplicationContext(), "userJson");
        if (data != null && !TextUtils.equals("0", data)) {
            userDetailsResponse = gson.fromJson(data, User.class);
        } else {
            userDetailsResponse = null;
        }
        return userDetailsResponse;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The my-location layer needs a location permission. Without one the map, the tap
        // listeners and the place markers still work, and GetLocationUser below asks for it.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }


        // A long press and a plain tap both call addMarker, so either gesture picks the point.
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                addMarker(latLng);
            }
        });
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                addMarker(latLng);
            }
        });
        // The map is stored before GetLocationUser runs, because its success callback only draws
        // when mMap is set.
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        GetLocationUser();
    }


    /**
     * Clears every marker first, including the place markers and the red location marker. It then
     * places one draggable default marker at the tap, stores its coordinates and reveals Save.
     * Setting mMarker stops later location updates from overwriting the picked point.
     */
    private void addMarker(LatLng latLng) {
        mMap.clear();
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        mMarker =   mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(getString(R.string.mylocation))
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(true));
        mMarker.showInfoWindow();
        btn_save.setVisibility(View.VISIBLE);
    }

    @NonNull
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (fusedLocationProviderClient == null) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        }
        return fusedLocationProviderClient;
    }

    /**
     * Updates write the coordinates only until a point is picked, so Save returns the tapped point.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location location = locationResult.getLastLocation();
            Log.e("locationdata",location.getLatitude()+" // "+location.getLongitude());
            if (mMarker == null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
        }
    };
    @SuppressLint("MissingPermission")
    void registerForLocationUpdates() {
        // Uses a default LocationRequest. Results arrive on the looper of the calling thread,
        // which is the main thread because onCreate makes this call.
        getFusedLocationProviderClient().requestLocationUpdates(
                LocationRequest.create(), locationCallback, Looper.myLooper());
    }

    @Override
    protected void onDestroy() {
        // The updates end with the screen; the provider would otherwise keep the callback and it.
        getFusedLocationProviderClient().removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    /**
     * With fine permission, fetches the cached last location once, stores it, adds a red marker
     * there and moves the camera to it at zoom 12. A null location leaves the coordinates and map
     * unchanged. Without the permission, it asks for the missing permissions, and a grant calls
     * this method again.
     */
    public void GetLocationUser() {
       fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(MapsActivity.this);

        // Only fine location is checked here.
        if (getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(MapsActivity.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        if (mMap != null) {
                            LatLng myLocation = new LatLng(latitude, longitude);
                            mMap.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 12));
                        }
                    }
                }
            });
        } else {

            checkAndRequestPermissionsLocation();
        }
    }
    /**
     * Requests only the permissions not yet granted. When both are already granted, no dialog is
     * shown.
     */
    private void checkAndRequestPermissionsLocation() {
        String[] array = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        List<String> list = new ArrayList<>();
        for (String p : array) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        if (!list.isEmpty()) {
            ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), REQUST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull  String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUST_CODE) {
            // an empty result means the request was cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GetLocationUser();
            }
        }
    }

    /**
     * Renders the marker layout offscreen into a bitmap. The layout is inflated, given the pin
     * background and the place image, measured with UNSPECIFIED so it takes its natural size, laid
     * out at that size and drawn into an ARGB_8888 bitmap of the same size.
     */
    public static Bitmap getMarkerBitmapFromView(Drawable drawable, Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customMarkview = inflater.inflate(R.layout.circle_image_on_map, null);
        CircleImageView markerImageView = customMarkview.findViewById(R.id.user_marker_icon);
        customMarkview.setBackground(context.getResources().getDrawable(R.drawable.ic_placeholder_filled_point));
        markerImageView.setImageDrawable(drawable);
        customMarkview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        customMarkview.layout(0, 0, customMarkview.getMeasuredWidth(), customMarkview.getMeasuredHeight());
        customMarkview.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(customMarkview.getMeasuredWidth(), customMarkview.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        customMarkview.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Only place markers carry a tag. Info windows of the picked marker and of the location marker
     * therefore do nothing when tapped.
     */
    private void OnclickMarkerIcon(Marker marker) {
        if (marker.getTag() != null) {
            AppErrorsManager.showDialogShowPlace(MapsActivity.this, (Places) marker.getTag(), new OnItemClickTagListener() {
                @Override
                public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {
                    // Only the "view" action opens details, passing the position the dialog
                    // reports as the place id.
                    if (TextUtils.equals("view", tag)) GoToActivityDetails(position);
                }
            });
        }
    }

    private void GoToActivityDetails(int id) {
        Intent intent = new Intent(getApplicationContext(), DetailsPlaceActivity.class);
        intent.putExtra("id", id);
        // The id travels as the "id" extra, with request code 201.
        startActivityForResult(intent, 201);
    }
}
