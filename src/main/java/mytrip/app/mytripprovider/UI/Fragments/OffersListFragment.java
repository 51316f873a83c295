/*
 * Shows a provider's places and offers as two paged tabs, loading each page from the web service
 * and letting rows be edited, opened or, for offers, deleted. The tab stored in selectedTab
 * decides which list a refresh or a scroll-triggered load fetches. Both tabs share the page
 * counter and the more-pages flag, so every tab switch resets the page to 1 before it loads. A
 * page-1 reply replaces the tab's list and rebuilds its adapter, layout manager and scroll
 * listener, while later pages append to that list. A reply is dropped once the fragment is
 * detached or the other tab is selected.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Callback.OnItemClickTagListener;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.AddOfferActivity;
import mytrip.app.mytripprovider.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripprovider.UI.Activites.HomeProviderActivity;
import mytrip.app.mytripprovider.UI.Adapters.EndlessRecyclerViewScrollListener;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerOfferListPlaces;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerOfferPlaces;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.PlacesResponse;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered in initSetUp as the refresh listener and as the click handler of layout_offer and
 * layout_add_offer; onClick tells the two buttons apart by view id.
 */
public class OffersListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Only one of the two lists is visible at a time; the tab handlers swap their visibility.
     */
    RecyclerView recyclerView_places,recyclerView_offers;

    /**
     * layout_empty is shared by both tabs: each load hides it, and a page-1 reply with no items
     * fills it with an image and text for that tab.
     */
    LinearLayout layout_empty,layout_offer,layout_add_offer;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown when a request starts; onFailure hides it, and onResponse hides it unless the reply is
     * dropped early.
     */
    MKLoader mkLoader;
    ImageView img_empty,icon_add_offer,image_add_offer,icon_offer,image_offer;
    TextView text_empty,text_offer,text_add_offer;

    /**
     * 1-based page index of the selected tab. Load-more increments it, while refresh, a tab switch
     * and a successful delete reset it to 1.
     */
    int page = 1;
    /**
     * Page size sent with every list request.
     */
    int per_page = 10;
    /**
     * True only while the last successful reply reported more items than the list holds. Every
     * request clears it before sending, so load-more runnables that run during a request cannot
     * ask for another page.
     */
    boolean IsLodeMore = false;
    /**
     * Items of the offers tab: a page-1 reply replaces the list and later pages append to it.
     */
    List<Places> offersList = new ArrayList<>();
    /**
     * Items of the places tab, kept the same way as offersList.
     */
    List<Places> placesList = new ArrayList<>();

    RecyclerOfferPlaces adapter;
    RecyclerOfferListPlaces adapterOffers;
    /**
     * Reassigned by each SetUpRecycler call, so it holds the manager of whichever list was built
     * last. The pager is created from this field right after that assignment.
     */
    LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers_list, container, false);
        FontManager.applyFont(getActivity(), view);
        initSetUp(view);
        return view;
    }

    /**
     * 1 is the places tab (layout_add_offer) and 2 is the offers tab (layout_offer). It is set
     * before a tab's request is sent, and refresh, the delayed load-more runnables and each reply
     * all check it.
     */
    int selectedTab = 1;
    /**
     * Binds the views and wires the two tab buttons and the refresh gesture to this fragment
     * before the first request.
     */
    private void initSetUp(View view) {
        recyclerView_places = view.findViewById(R.id.recyclerView_places);
        recyclerView_offers = view.findViewById(R.id.recyclerView_offers);
        layout_empty = view.findViewById(R.id.layout_empty);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mkLoader = view.findViewById(R.id.mkLoader);
        img_empty = view.findViewById(R.id.img_empty);
        text_empty = view.findViewById(R.id.text_empty);
        layout_offer = view.findViewById(R.id.layout_offer);
        layout_add_offer = view.findViewById(R.id.layout_add_offer);
        icon_add_offer = view.findViewById(R.id.icon_add_offer);
        image_add_offer = view.findViewById(R.id.image_add_offer);
        icon_offer = view.findViewById(R.id.icon_offer);
        image_offer = view.findViewById(R.id.image_offer);
        text_offer = view.findViewById(R.id.text_offer);
        text_add_offer = view.findViewById(R.id.text_add_offer);

        layout_offer.setOnClickListener(this);
        layout_add_offer.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);

       // The places tab is the one loaded at start, which matches selectedTab's initial value of 1.
       GetListFavouritesOrderWebService(page, per_page);
    }


    /**
     * Pager of recyclerView_places; SetLodeMore rebuilds it each time that list gets a new
     * adapter.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Pager of recyclerView_offers, rebuilt by SetLodeMoreOffers in the same way.
     */
    private EndlessRecyclerViewScrollListener scrollListenerOffers;

    /**
     * Attaches a load-more pager to the places list. It must run after linearLayoutManager holds
     * that list's manager, because the listener is built from the field's current value.
     */
    private void SetLodeMore() {
         scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int pageNumber, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag and the tab are read after the one-second delay rather than when
                        // the scroll happens, so a request that started in the meantime, or a switch
                        // to the offers tab, blocks this one.
                        if (IsLodeMore && selectedTab == 1) {
                            // Moves to the next page: with 10 of 25 items loaded, page 1 becomes
                            // 2, and the reply appends rather than replaces because pg is not 1.
                            page++;
                            GetListFavouritesOrderWebService(page, per_page);
                        }
                    }
                }, 1000);
            }
            @Override
            public void onReachTop(boolean IsTop) {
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
        // Adds the scroll listener to RecyclerView
        recyclerView_places.clearOnScrollListeners();
        // Clearing first leaves one pager on the list; otherwise each page-1 reload would add
        // another listener, and one scroll could queue several loads.
        recyclerView_places.addOnScrollListener(scrollListener);
    }



    /**
     * Offers counterpart of SetLodeMore: it checks for tab 2 and loads through
     * GetListOffersOrderWebService.
     */
    private void SetLodeMoreOffers() {
        scrollListenerOffers = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int pageNumber, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The same delayed check as the places pager: a request in flight or a
                        // switch to the places tab stops this load.
                        if (IsLodeMore && selectedTab == 2) {
                            page++;
                            GetListOffersOrderWebService(page, per_page);
                        }
                    }
                }, 1000);
            }
            @Override
            public void onReachTop(boolean IsTop) {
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
        // Adds the scroll listener to RecyclerView
        recyclerView_offers.clearOnScrollListeners();
        recyclerView_offers.addOnScrollListener(scrollListenerOffers);
    }

    /**
     * Requests one page of places. It clears IsLodeMore and shows the loader before sending; the
     * reply then fills or extends placesList, switches the empty view and recomputes IsLodeMore
     * from the paging total.
     */
    private void GetListFavouritesOrderWebService(int pg, int per_page){
        IsLodeMore = false;
        mkLoader.setVisibility(View.VISIBLE);
        recyclerView_places.setVisibility(View.VISIBLE);
        layout_empty.setVisibility(View.GONE);
        RetrofitWebService.getService(getActivity())
                .GetNewPlaces(pg,per_page)
                .enqueue(new Callback<PlacesResponse>() {
                    @Override
                    public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                        // A detached fragment has no context, so getResources and the dialogs
                        // below would throw; the reply is dropped instead.
                        if (!isAdded()) return;
                        // A reply that lands after the user switched to the offers tab is stale.
                        if (selectedTab != 1) return;
                        if (response.code() == 200){
                            // Read once up front because both the error and the fail branch show
                            // it.
                            String messageStr = ReadMessageArray.read(response.body().getStatus().getMessage());
                            if("success".equals(response.body().getStatus().getStatus())) {
                                // Page 1 rebuilds the list and its adapter. Pages above 1 come
                                // only from the places pager, which SetUpRecyclerPlaces installs
                                // after creating adapter, so the append branch finds it set.
                                if (pg == 1) {
                                    // This list object goes to SetUpRecyclerPlaces, whose click
                                    // listener keeps it, so later appends to placesList extend the
                                    // list that listener indexes until the next page-1 reply.
                                    placesList = response.body().getPlaces();
                                    if(placesList.size() > 0 ) {
                                        recyclerView_places.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                        SetUpRecyclerPlaces(placesList);
                                    }
                                    else {
                                        recyclerView_places.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        img_empty.setImageResource(R.drawable.ic_top_resort);
                                        text_empty.setText(getResources().getString(R.string.donothavechaletscreateoffer));
                                    }
                                } else {
                                    // Appends the page and redraws through the adapter built for
                                    // page 1.
                                    placesList.addAll(response.body().getPlaces());
                                    adapter.notifyDataSetChanged();
                                }
                                if (placesList.size() == 0) {
                                    IsLodeMore = false;
                                }
                                // Example: with total 25 and per_page 10, the list holds 10, 20
                                // and then 25 items after pages 1 to 3, so IsLodeMore is true,
                                // true, then false and paging stops.
                                if (placesList.size() >= response.body().getPaging().getTotal()) {
                                    IsLodeMore = false;
                                } else {
                                    IsLodeMore = true;
                                }
                            }else if("error".equals(response.body().getStatus().getStatus())) {
                                // The list changes only on a success status. Error and fail
                                // statuses show the server message, and any other status changes
                                // nothing but the loader.
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), messageStr);
                            }else if("fail".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), messageStr);
                            }
                        }else {
                            // A non-200 reply carries its message in the error body rather than in
                            // body().
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                        }
                        // Reached for every status, so the loader hides whether the page loaded or
                        // an error was shown.
                        mkLoader.setVisibility(View.GONE);
                    }
                    @Override
                    public void onFailure(Call<PlacesResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        // The + "" turns a null exception message into the text "null".
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.getMessage() + "");
                        mkLoader.setVisibility(View.GONE);
                    }
                });
    }



    /**
     * Offers counterpart of GetListFavouritesOrderWebService. It follows the same flag, loader and
     * paging rules, but fills offersList, recyclerView_offers and adapterOffers and keeps a reply
     * only while tab 2 is selected.
     */
    private void GetListOffersOrderWebService(int pg, int per_page){
        IsLodeMore = false;
        mkLoader.setVisibility(View.VISIBLE);
        recyclerView_offers.setVisibility(View.VISIBLE);
        layout_empty.setVisibility(View.GONE);
        RetrofitWebService.getService(getActivity())
                .GetOffersList(pg,per_page)
                .enqueue(new Callback<PlacesResponse>() {
                    @Override
                    public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                        if (!isAdded()) return;
                        // A reply that lands after the user switched to the places tab is stale.
                        if (selectedTab != 2) return;
                        Log.e("respose", response.toString()+"");

                        if (response.code() == 200){
                            String messageStr = ReadMessageArray.read(response.body().getStatus().getMessage());
                            Log.e("respose", messageStr+"");
                            if("success".equals(response.body().getStatus().getStatus())) {
                                if (pg == 1) {
                                    // Read through the public Places field; as on the places tab,
                                    // this list object becomes the one the offers click listener
                                    // indexes.
                                    offersList = response.body().Places;
                                    Log.e("respose", offersList.size()+"");
                                    if(offersList.size() > 0 ) {
                                        recyclerView_offers.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                        SetUpRecyclerOffers(offersList);
                                    }
                                    else {
                                        recyclerView_offers.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        img_empty.setImageResource(R.drawable.ic_offer_row);
                                        text_empty.setText(getResources().getString(R.string.nooffersCreateoffers));
                                    }
                                } else {
                                    // adapterOffers was built by the page-1 reply that installed
                                    // the offers pager.
                                    offersList.addAll(response.body().Places);
                                    adapterOffers.notifyDataSetChanged();
                                }
                                if (offersList.size() == 0) {
                                    IsLodeMore = false;
                                }
                                // Same stop rule as places: paging continues until the list length
                                // reaches the server's total.
                                if (offersList.size() >= response.body().getPaging().getTotal()) {
                                    IsLodeMore = false;
                                } else {
                                    IsLodeMore = true;
                                }
                            }else if("error".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), messageStr);
                            }else if("fail".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), messageStr);
                            }
                        }else {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                        }
                        mkLoader.setVisibility(View.GONE);
                    }
                    @Override
                    public void onFailure(Call<PlacesResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        Log.e("respose", "" + t.getMessage());
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.getMessage() + "");
                        mkLoader.setVisibility(View.GONE);
                    }
                });
    }



    /**
     * Builds the places adapter over the given list with a fresh layout manager and pager. A row
     * reporting the "edit" tag opens the offer editor for that place, and any other tag opens the
     * details screen.
     */
    private void SetUpRecyclerPlaces(List<Places> places) {
        recyclerView_places.setVisibility(View.VISIBLE);
        layout_empty.setVisibility(View.GONE);
        adapter = new RecyclerOfferPlaces(getActivity(), places, R.layout.row_item_offer_places, -1, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View v, int position, String tag) throws JSONException, FileNotFoundException {
                if (TextUtils.equals("edit", tag)) {
                    // places.get(position) indexes the list captured here, which also holds
                    // appended pages.
                    GoToAddOffer(places.get(position));
                } else {
                    // Passes the row position, not a place id, to the details screen.
                    GoToActivityDetails(position);
                }
            }
        });
         // Must be assigned before SetLodeMore, which reads this field to build the pager.
         linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView_places.setLayoutManager(linearLayoutManager);
        recyclerView_places.setAdapter(adapter);
        // Each call replaces the scroll listener of the RecyclerView with a new one.
        SetLodeMore();
    }



    /**
     * Builds the offers adapter the same way and adds a "delete" tag that asks for confirmation
     * before removing the row's offer.
     */
    private void SetUpRecyclerOffers(List<Places> places) {
        recyclerView_offers.setVisibility(View.VISIBLE);
        layout_empty.setVisibility(View.GONE);
        adapterOffers = new RecyclerOfferListPlaces(getActivity(), places, R.layout.row_item_list_offer, -1, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View v, int position, String tag) throws JSONException, FileNotFoundException {
                if (TextUtils.equals("edit", tag)) {
                    GoToAddOffer(places.get(position));
                } else if (TextUtils.equals("delete", tag)) {
                    // Deletes by the offer's own id, while edit passes the place id.
                    DialogDeleteOffer(places.get(position).getOffer().getId());
                } else {
                    GoToActivityDetails(position);
                }
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView_offers.setLayoutManager(linearLayoutManager);
        recyclerView_offers.setAdapter(adapterOffers);
        SetLodeMoreOffers();
    }


    /**
     * Asks the user to confirm. Only a callback message of exactly "Yes" starts the delete
     * request; any other message closes the dialog without effect.
     */
    private void DialogDeleteOffer(int id) {
        AppErrorsManager.showCustomErrorDialogTwoAction(getActivity(),
                "",
                getResources().getString(R.string.whodeletedofferpermanently),
                new InstallCallback() {
                    @Override
                    public void onStatusDone(String msg) {
                        if(TextUtils.equals("Yes", msg)) {
                            DeleteOfferWebService(id);
                        }
                    }
                });
    }

    /**
     * Deletes one offer by id. On success it shows a non-cancelable info dialog, and once that
     * dialog reports back it reloads offers from page 1 so the removed row disappears; failures
     * show an error dialog.
     */
    private void DeleteOfferWebService(int id) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .DeleteOfferById(id)
                .enqueue(new Callback<RootResponse>() {
                    @Override
                    public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                        if (!isAdded()) return;
                        if (response.code() == 200){
                            String messageStr = ReadMessageArray.read(response.body().getStatus().getMessage());
                            if(TextUtils.equals("success", response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), getResources().getString(R.string.info), messageStr, new InstallCallback() {
                                    @Override
                                    public void onStatusDone(String msg) {
                                        // Page 1 replaces offersList instead of appending to it,
                                        // which drops the deleted offer.
                                        page = 1;
                                        GetListOffersOrderWebService(page, per_page);
                                    }
                                });
                            }else if("error".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), messageStr);
                            }else if("fail".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), messageStr);
                            }
                        }else {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                        }
                        // Hidden right after the info dialog opens; the reload shows it again once
                        // the dialog is confirmed.
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RootResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        mkLoader.setVisibility(View.GONE);
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.getMessage() + "");
                    }
                });
    }

    /**
     * Opens the offer editor for a place id with request code 201, which onActivityResult matches.
     */
    private void GoToAddOffer(Places places) {
        Intent intent = new Intent(getActivity(), AddOfferActivity.class);
        intent.putExtra("id" , places.getId());
        startActivityForResult(intent, 201);
    }

    private void GoToActivityDetails(int id) {
        Intent intent = new Intent(getActivity(), DetailsPlaceActivity.class);
        intent.putExtra("id" , id);
        startActivityForResult(intent, 201);
    }

    /**
     * Pull-to-refresh reloads page 1 of the selected tab after a two-second delay.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                page = 1;
                if(selectedTab == 1){
                    GetListFavouritesOrderWebService(page, per_page);
                }else{
                    GetListOffersOrderWebService(page, per_page);
                }
                // Stops the refresh spinner as soon as the request is queued; the MKLoader then
                // tracks the reply.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * A result code of 201 from either child screen, both launched with request code 201,
     * recreates the host. The cast requires the host to be a HomeProviderActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 201 && resultCode == 201){
            ((HomeProviderActivity)getActivity()).recreateActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add_offer:
                SelectItemAddoffer();
                break;
            case R.id.layout_offer:
                SelectItemoffer();
                break;
        }
    }

    /**
     * Selects the places tab. selectedTab and page are set before the load, so offers replies
     * still in flight and pending offers load-more runnables see tab 1 and stop.
     */
    private void SelectItemAddoffer() {
        selectedTab = 1;
        page = 1;
        // The selected tab gets shape_select with white icon and text; the other tab gets
        // shape_un_select with primary-colored ones.
        layout_offer.setBackgroundResource(R.drawable.shape_un_select);
        layout_add_offer.setBackgroundResource(R.drawable.shape_select);
        icon_add_offer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        image_add_offer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        icon_offer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        image_offer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        text_offer.setTextColor(getResources().getColor(R.color.colorPrimary));
        text_add_offer.setTextColor(getResources().getColor(R.color.colorWhite));

        recyclerView_places.setVisibility(View.VISIBLE);
        recyclerView_offers.setVisibility(View.GONE);
        GetListFavouritesOrderWebService(page, per_page);
    }

    /**
     * Selects the offers tab in the same way as SelectItemAddoffer. It sets selectedTab to 2 so that
     * refresh reloads offers.
     */
    private void SelectItemoffer() {
        // Updated before the request, so places replies still in flight return early.
        selectedTab = 2;
        page = 1;
        layout_add_offer.setBackgroundResource(R.drawable.shape_un_select);
        layout_offer.setBackgroundResource(R.drawable.shape_select);
        icon_add_offer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        image_add_offer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        icon_offer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        image_offer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        text_offer.setTextColor(getResources().getColor(R.color.colorWhite));
        text_add_offer.setTextColor(getResources().getColor(R.color.colorPrimary));
        recyclerView_places.setVisibility(View.GONE);
        recyclerView_offers.setVisibility(View.VISIBLE);
        GetListOffersOrderWebService(page, per_page);
    }
}
