/*
 * Shows a paged list of offers fetched from the web service, with pull-to-refresh and endless
 * scrolling. onCreate builds the views and requests page 1; the Retrofit callback either replaces
 * the list and rebuilds the adapter (page 1) or appends to it (later pages), then recomputes
 * IsLodeMore from the server's paging total. The scroll listener increments the shared page field
 * and requests the next page only while IsLodeMore is true. A refresh resets page to 1, so the
 * next response rebuilds the list. Tapping a row opens DetailsPlaceActivity with the tapped item's
 * value.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.FontManager;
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

public class OffersActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Recreated by SetLodeMore each time page 1 produces a non-empty list.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    FrameLayout layout_back;
    TextView toolbarNameTxt;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RecyclerOffers adapter;
    LinearLayoutManager linearLayoutManager;
    MKLoader mkLoader;
    LinearLayout layout_empty;

    /**
     * Replaced by the server's list when page 1 arrives; later pages are appended to it in place.
     */
    List<Places> offersList = new ArrayList<>();

    /**
     * True while fewer items are loaded than the server's paging total; read by the delayed
     * load-more runnable.
     */
    boolean IsLodeMore = false;
    /**
     * Shared between the scroll listener, onRefresh and the request; pages start at 1.
     */
    int page = 1;
    int per_page = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_offers);
        // Runs after setContentView because it needs the inflated root view with id layout.
        FontManager.applyFont(OffersActivity.this, findViewById(R.id.layout));

        initSetUp();
    }


    private void initSetUp() {

        layout_back = findViewById(R.id.layout_back);
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        toolbarNameTxt.setText("" + getResources().getString(R.string.offers));
        layout_back.setOnClickListener(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        mkLoader = findViewById(R.id.mkLoader);
        layout_empty = findViewById(R.id.layout_empty);

        recyclerView = findViewById(R.id.recyclerView);


        //Web Services
        GetOfferListWebSevice(page, per_page);
    }

    private void GetOfferListWebSevice(int page, int per_page) {
        mkLoader.setVisibility(View.VISIBLE);
        // The loader is shown before the request and hidden in both onResponse and onFailure.
        Call<PlacesResponse> call = RetrofitWebService.getService(this).GetOffersList(page, per_page);
        call.enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                Log.e("respose", "" + response.toString());
                // Only HTTP 200 reads the body; any other code shows the error body's message
                // instead.
                if (response.code() == 200) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    // Statuses other than success, error and fail are ignored apart from hiding
                    // the loader.
                    if ("success".equals(response.body().getStatus().getStatus())) {


                        // Here page is this method's parameter, not the field, so it is the page
                        // this request asked for.
                        if (page == 1) {
                            offersList = response.body().Places;
                            // An empty first page hides the list and shows the empty layout
                            // without building an adapter.
                            if (offersList.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupRecyclerOffers(offersList);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Later pages append to the list and only notify the adapter created
                            // on page 1.
                            offersList.addAll(response.body().Places);
                            adapter.notifyDataSetChanged();
                        }

                        if (offersList.size() == 0) {
                            IsLodeMore = false;
                        }


                        // With a total of 25 and 10 per page, sizes 10 and 20 keep loading on,
                        // while 25 stops it.
                        if (offersList.size() >= response.body().getPaging().getTotal()) {
                            IsLodeMore = false;
                        } else {
                            IsLodeMore = true;
                        }

                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(OffersActivity.this, getResources().getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(OffersActivity.this, getResources().getString(R.string.error), msg);
                    }
                } else {

                    AppErrorsManager.showCustomErrorDialog(OffersActivity.this, getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                Log.e("respose", "" + t.getMessage());
                // A missing network or a parsing failure lands here and is shown as the
                // throwable's message.
                AppErrorsManager.showCustomErrorDialog(OffersActivity.this, getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    private void setupRecyclerOffers(List<Places> offersList) {
        // A null list from the server skips building the adapter and the scroll listener.
        if (offersList != null) {
            OnItemClickListener listener = new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                    GoToActivityDetails(position);
                }
            };
            // Each page 1 response builds a new adapter and layout manager, so a refresh starts
            // from a clean list.
            adapter = new RecyclerOffers(getApplicationContext(), offersList, R.layout.row_item_offers, -1, listener);
            linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);

            SetLodeMore();
        }

    }

    private void SetLodeMore() {
        // The listener is tied to the layout manager just created, so it must be rebuilt along
        // with it.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // The page argument is ignored; the field page is incremented instead, and
                // IsLodeMore is checked only when the delayed runnable runs, one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IsLodeMore) {
                            OffersActivity.this.page++;
                            GetOfferListWebSevice(OffersActivity.this.page, per_page);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onReachTop(boolean isTop) {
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
        // Clearing first keeps repeated page 1 loads, such as refreshes, from stacking several
        // listeners that would each request the next page.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only layout_back registers this activity as its click listener.
            case R.id.layout_back:
                onBackPressed();
                break;
        }
    }


    /**
     * The value passed as "id" is the tapped place's id, which RecyclerOffers hands to the item
     * listener in place of the row's position.
     */
    private void GoToActivityDetails(int id) {
        Intent intent = new Intent(getApplicationContext(), DetailsPlaceActivity.class);
        // The value is sent as an int extra under the key "id" for DetailsPlaceActivity to read.
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden after two seconds, then page 1 is fetched again and replaces the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                // Resetting page makes the response take the replace branch and recompute
                // IsLodeMore from scratch.
                page = 1;
                GetOfferListWebSevice(page, per_page);


            }
        }, 2000);
    }
}
