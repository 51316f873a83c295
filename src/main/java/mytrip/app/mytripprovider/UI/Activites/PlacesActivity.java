/*
 * Shows a scrolling list of places fetched page by page from a web service, in one of four modes
 * chosen by the "KeyIntent" extra: newest first, the signed-in user's city, top rated, or all.
 * onCreate calls initSetUp, which binds the views and starts page 1 through the loader for the
 * mode. Each loader's callback either replaces the list and builds the adapter and scroll listener
 * (page 1) or appends to it (later pages), then updates IsLodeMore from the server's paging total.
 * Scrolling near the end raises the shared page field and calls the same loader again, while a
 * swipe refresh resets page to 1 and reloads. The fields page, offersList, adapter and IsLodeMore
 * are shared by every path, so the mode branches in initSetUp, onLoadMore and onRefresh must stay
 * in step.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Adapters.EndlessRecyclerViewScrollListener;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerOffers;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.PlacesResponse;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own back-button clicks and swipe-to-refresh gestures; both listeners are wired in
 * initSetUp rather than in the layout.
 */
public class PlacesActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefreshLayout;
    MKLoader mkLoader;
    RecyclerView recyclerView;
    RecyclerOffers adapter;
    LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
   /**
    * Holds every place loaded so far across pages. Page 1 swaps in the response's list object, and
    * later pages append to it and then call notifyDataSetChanged on the adapter built from it.
    */
   List<Places> offersList = new ArrayList<>();
    /**
     * True while the server reports more places than offersList holds, and onLoadMore fetches
     * nothing while it is false. It starts false and is only set after a successful response.
     */
    boolean IsLodeMore = false;
    /**
     * Page number sent to the server, counting from 1. Loads triggered by scrolling raise it by
     * one before the request, and refresh resets it to 1; with per_page 10, page 3 asks for the
     * third block of ten.
     */
    int page = 1;
    int per_page = 10;
    TextView toolbarNameTxt;
    FrameLayout layout_back;
    LinearLayout layout_empty;
    /**
     * Mode key read from the intent. "new", "city" and "rate" each pick a loader, and any other
     * value, including null when the extra is absent, falls through to the all-places branch
     * because TextUtils.equals returns false for null.
     */
    String KeyIntent ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is set before setContentView and the font after it, because applyFont
        // receives the view found by R.id.layout, which findViewById can return only once the
        // layout is inflated.
        AppLanguage.setContentLang(PlacesActivity.this);
        setContentView(R.layout.activity_offers);
        FontManager.applyFont(this,findViewById(R.id.layout));
        KeyIntent = getIntent().getStringExtra("KeyIntent");
        initSetUp();
    }



    /**
     * Rebuilds the signed-in user from the JSON stored under "userJson" in preferences. It returns
     * null when nothing is stored or the stored value is the string "0", and city mode uses the
     * result to find which city to query.
     */
    public User getUserDetails() {
        User user =new User();
        Gson gson = new Gson();
        String jsonUser = AppPreferences.getString(getApplicationContext(), "userJson");
        if (jsonUser != null && !TextUtils.equals("0", jsonUser)) {
            user = gson.fromJson(jsonUser, User.class);
            return user;
        } else {
            return null;
        }

    }

    /**
     * Binds views and listeners first, since each loader touches mkLoader, recyclerView and
     * layout_empty, then sets the toolbar title and requests page 1 for the mode in KeyIntent.
     */
    private void initSetUp() {
        layout_back=findViewById(R.id.layout_back);
        toolbarNameTxt=findViewById(R.id.toolbarNameTxt);
        layout_back.setOnClickListener(this::onClick);
        swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        mkLoader = findViewById(R.id.mkLoader);
        layout_empty =findViewById(R.id.layout_empty);
        recyclerView=findViewById(R.id.recyclerView);

        if (TextUtils.equals("new",KeyIntent)){
            page = 1;
            toolbarNameTxt.setText(""+getResources().getString(R.string.New));
            GetNewListWebSevice(page,per_page);
        }
        else if (TextUtils.equals("city",KeyIntent)){
            // City mode needs a stored user with a city id; if either is missing, no request is
            // made and the toolbar keeps its layout text. The id and name sent come from the
            // nested city object, not from getCity_id.
            User user=getUserDetails();
            if (user!=null){
                if (user.getCity_id()!=null){
                    int cityid =user.getCity().getId();
                    String cityName =user.getCity().getFinal_name();
                    toolbarNameTxt.setText(""+cityName);
                    GetNewPlacesByCityIdWebSevice(page,per_page,cityid);
                }
            }
        }
        else if (TextUtils.equals("rate",KeyIntent)){
            toolbarNameTxt.setText(""+getResources().getString(R.string.TopRate));
            // Top-rated mode asks the ordered endpoint to sort by "rate"; newest mode uses the
            // same endpoint with "created_at".
            GetPlacesByWebSevice(page,per_page,"rate");
        }
        else {
            toolbarNameTxt.setText(""+getResources().getString(R.string.All));
            GetAllPlacesWebService();

        }
    }

    /**
     * Loads one page of all places through GetNewPlaces using the current page and per_page
     * fields. It shows mkLoader until the call finishes and merges the result into offersList.
     */
    private void GetAllPlacesWebService() {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).
                GetNewPlaces(page, per_page).enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                Log.e("respose", "" + response.toString());
                String message;
                // Only HTTP 200 is parsed. Any other code shows the server's message from the error
                // body in the dialog.
                if (response.code() == 200) {
                    // The message is decoded before the status check so the error and fail
                    // branches can show it; a success status leaves it unused.
                    message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // This loader takes no parameter, so the callback reads the page field.
                        // Page 1 replaces the list and rebuilds the adapter, and any later page
                        // appends to the existing list.
                        if (page ==1){
                            offersList = response.body().Places;
                            if(offersList.size()>0){
                                recyclerView.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupRecycler(offersList);
                            }
                            else {
                                recyclerView.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            // Later pages add to the list already shown and refresh the whole
                            // adapter rather than inserting a range.
                            offersList.addAll(response.body().Places);
                            adapter.notifyDataSetChanged();
                        }
                        if (offersList.size()==0){
                            IsLodeMore = false;
                        }
                        // The flag finally follows the paging total. With total 25 and per_page
                        // 10, sizes 10 and 20 leave IsLodeMore true, and size 25 sets it false, so
                        // onLoadMore asks for no fourth page. An empty list with total 0 also ends
                        // paging.
                        if(offersList.size() >= response.body().getPaging().getTotal()){
                            IsLodeMore = false ;
                        }
                        else {
                            IsLodeMore = true ;
                        }

                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), message);

                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        // A status other than success, error or fail shows nothing; only the
                        // loader is hidden below.
                        AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), message);
                    }
                } else {
                    // Non-200 codes skip the body entirely and show the text that
                    // ReadMessageArray.readError pulls from the error body.
                    AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                }
                // Hidden after every branch of onResponse and also in onFailure, so the loader
                // clears whether the call succeeded, returned an error code or failed.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                // onFailure covers calls that never got an HTTP response. The throwable's message
                // is shown after concatenation with "", so a null message appears as the text
                // "null".
                Log.e("respose", "" + t.getMessage());
                AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads one page ordered by the given key through GetPlacesOrderBy and handles the response
     * like GetAllPlacesWebService. The page branch here uses this method's parameter, which
     * shadows the field.
     */
    private void GetPlacesByWebSevice(int page, int per_page, String orderby) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).
                GetPlacesOrderBy(orderby,page, per_page).enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                Log.e("respose", "" + response.toString());
                String message;
                if (response.code() == 200) {
                    message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // This page is the parameter captured when the call was made, so a
                        // response for page 1 replaces the list even if the field has moved on
                        // since.
                        if (page ==1){
                            offersList = response.body().Places;
                            if(offersList.size()>0){
                                recyclerView.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupRecycler(offersList);
                            }
                            else {
                                recyclerView.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            offersList.addAll(response.body().Places);
                            adapter.notifyDataSetChanged();
                        }
                        if (offersList.size()==0){
                            IsLodeMore = false;
                        }
                        if(offersList.size() >= response.body().getPaging().getTotal()){
                            IsLodeMore = false ;
                        }
                        else {
                            IsLodeMore = true ;
                        }

                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), message);

                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), message);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                Log.e("respose", "" + t.getMessage());
                AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Newest-first mode calls the same ordered endpoint with the fixed key "created_at", so its
     * results and paging behave as in GetPlacesByWebSevice.
     */
    private void GetNewListWebSevice(int page, int per_page) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).
                GetPlacesOrderBy("created_at",page, per_page).enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                Log.e("respose", "" + response.toString());
                String message;
                if (response.code() == 200) {
                    message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        if (page ==1){
                            offersList = response.body().Places;
                            if(offersList.size()>0){
                                recyclerView.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupRecycler(offersList);
                            }
                            else {
                                recyclerView.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            offersList.addAll(response.body().Places);
                            adapter.notifyDataSetChanged();
                        }
                        if (offersList.size()==0){
                            IsLodeMore = false;
                        }
                        if(offersList.size() >= response.body().getPaging().getTotal()){
                            IsLodeMore = false ;
                        }
                        else {
                            IsLodeMore = true ;
                        }

                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), message);

                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), message);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                Log.e("respose", "" + t.getMessage());
                AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads one page of places for the given city id through GetNewPlacesByCityId. Callers read
     * the id from the stored user's city at each call, so a changed stored city takes effect on
     * the next page or refresh.
     */
    private void GetNewPlacesByCityIdWebSevice(int page, int per_page,int city_id) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).
                GetNewPlacesByCityId(city_id,page, per_page).enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                Log.e("respose", "" + response.toString());
                String message;
                if (response.code() == 200) {
                    message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // Only page 1 reaches setupRecycler. An empty first page hides the list
                        // and shows layout_empty without building an adapter, so adapter stays as
                        // it was, and null on the first load.
                        if (page ==1){
                            offersList = response.body().Places;
                            if(offersList.size()>0){
                                recyclerView.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupRecycler(offersList);
                            }
                            else {
                                recyclerView.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            offersList.addAll(response.body().Places);
                            adapter.notifyDataSetChanged();
                        }
                        if (offersList.size()==0){
                            IsLodeMore = false;
                        }
                        if(offersList.size() >= response.body().getPaging().getTotal()){
                            IsLodeMore = false ;
                        }
                        else {
                            IsLodeMore = true ;
                        }

                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), message);

                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), message);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                Log.e("respose", "" + t.getMessage());
                AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a fresh adapter over the given list and a fresh layout manager, then attaches a new
     * scroll listener tied to that manager. It is called only from page-1 success paths with a
     * non-empty list.
     */
    private void setupRecycler(final List<Places> list) {
        if (offersList != null) {
            // Taps call GoToActivityDetails with the row position the adapter reports.
            adapter= new RecyclerOffers(getApplicationContext(), list,R.layout.row_item_places,-1, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                    GoToActivityDetails(position);
                }
            });

            linearLayoutManager = new LinearLayoutManager(getApplicationContext());

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);

            // A new scroll listener replaces the earlier ones every time page 1 loads
            // successfully, so after several refreshes only one fires onLoadMore.
            SetLodeMore();
        }
    }

    /**
     * Installs the end-of-list listener. Its onLoadMore ignores the page count the listener
     * supplies and uses the activity's own page field, so paging stays in step with refresh, which
     * resets that field.
     */
    private void SetLodeMore() {
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Waits 1000 ms before acting and then checks IsLodeMore, so a response that
                // arrives during the wait can still stop the request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IsLodeMore) {
                            // The field is raised before the call so the loader sends the next
                            // page; after page 2 has loaded, this sends page 3. In the all-places
                            // branch, the loader reads this updated field itself.
                            PlacesActivity.this.page = PlacesActivity.this.page + 1;
                            if (TextUtils.equals("new",KeyIntent)) {
                                toolbarNameTxt.setText("" + getResources().getString(R.string.New));
                                GetNewListWebSevice(PlacesActivity.this.page, per_page);
                            } else if (TextUtils.equals("city",KeyIntent)) {
                                User user = getUserDetails();
                                if (user != null) {
                                    if (user.getCity_id() != null) {
                                        int cityid = user.getCity().getId();
                                        String cityName = user.getCity().getFinal_name();
                                        toolbarNameTxt.setText("" + cityName);
                                        GetNewPlacesByCityIdWebSevice(PlacesActivity.this.page,per_page,cityid);
                                    }
                                }
                            } else if (TextUtils.equals("rate",KeyIntent)) {
                                // Unlike the other branches, rate mode leaves the toolbar title as
                                // initSetUp set it.
                                GetPlacesByWebSevice(PlacesActivity.this.page,per_page,"rate");
                            }
                            else {
                                toolbarNameTxt.setText("" + getResources().getString(R.string.All));
                                GetAllPlacesWebService();
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onReachTop(boolean reachTop) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        // Removes every scroll listener on the RecyclerView, not only earlier ones from this
        // method, before adding the new one.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.layout_back){
            onBackPressed();
        }
    }

    /**
     * Opens DetailsPlaceActivity with the clicked adapter position under the "id" extra.
     */
    private void GoToActivityDetails(int position) {
        Intent in=new Intent(getApplicationContext(), DetailsPlaceActivity.class);
        in.putExtra("id",position);
        startActivity(in);
    }

    /**
     * Swipe-to-refresh handler. After 2000 ms it stops the spinner, resets page to 1 and reloads
     * the current mode, so the loader's first-page branch replaces offersList and rebuilds the
     * adapter.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                // Reset before the call so that GetAllPlacesWebService, which reads the field,
                // also loads page 1. IsLodeMore keeps its old value until the response sets it.
                page = 1;
                if (TextUtils.equals("new",KeyIntent)) {
                    toolbarNameTxt.setText("" + getResources().getString(R.string.New));
                    GetNewListWebSevice(page, per_page);
                } else if (TextUtils.equals("city",KeyIntent)) {
                    User user = getUserDetails();
                    if (user != null) {
                        if (user.getCity_id() != null) {
                            int cityid = user.getCity().getId();
                            String cityName = user.getCity().getFinal_name();
                            toolbarNameTxt.setText("" + cityName);
                            GetNewPlacesByCityIdWebSevice(page, per_page, cityid);
                        }
                    }
                } else if (TextUtils.equals("rate",KeyIntent)) {
                    GetPlacesByWebSevice(page, per_page, "rate");
                } else {
                    toolbarNameTxt.setText("" + getResources().getString(R.string.All));
                    GetAllPlacesWebService();
                }
            }
        }, 2000);
    }
    }
