/*
 * Shows the provider's places in a paged list, plus category shortcuts that open the add-place
 * screen. onCreateView calls initSetUp, which builds the horizontal category list from the cached
 * install JSON and then requests page 1. PlacesWebService fills placesList: page 1 replaces the
 * list and builds the adapter and scroll listener, while later pages append to the list.
 * IsLodeMore is set by comparing the loaded count with the server's paging total, and it decides
 * whether scrolling fetches another page. The add, edit and details screens all start with request
 * code 201, and a 201 result recreates the host activity.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Callback.OnItemClickTagListener;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.Category;
import mytrip.app.mytripprovider.Medol.Install.InstallClass;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.AddPlaceActivity;
import mytrip.app.mytripprovider.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripprovider.UI.Activites.HomeProviderActivity;
import mytrip.app.mytripprovider.UI.Adapters.EndlessRecyclerViewScrollListener;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerAddCategories;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerMyPlaces;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.PlacesResponse;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFragment extends Fragment implements View.OnClickListener {

    RecyclerAddCategories recyclerCategories;
    RecyclerMyPlaces recyclerPlaces;
    RecyclerView recyclerView_places;
    RecyclerView recyclerViewCategory;
    MKLoader mkLoader;
    LinearLayout layout_listResult;
    LinearLayout layout_add_chalet;
    LinearLayout layout_add_resort;
    LinearLayout layout_empty;
    LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * The last page number requested. It starts at 1 and is increased only by the load-more
     * callback, just before that page is fetched.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add, container, false);
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        initSetUp(view);

        return view;
    }

    /**
     * Holds every place loaded so far. A page 1 response replaces this list and the adapter is
     * built on it; later pages are appended to the same list, so notifyDataSetChanged is enough to
     * show them.
     */
    List<Places> placesList = new ArrayList<>();
    /**
     * True only while fewer places are loaded than the server's total. The delayed load-more
     * runnable reads it before requesting the next page.
     */
    boolean IsLodeMore = false;

    private void initSetUp(View view) {

        recyclerView_places = view.findViewById(R.id.recyclerView_places);
        recyclerViewCategory = view.findViewById(R.id.recyclerViewCategory);
        layout_listResult = view.findViewById(R.id.layout_listResult);
        layout_add_chalet = view.findViewById(R.id.layout_add_chalet);
        layout_add_resort = view.findViewById(R.id.layout_add_resort);
        layout_add_chalet.setOnClickListener(this);
        layout_add_resort.setOnClickListener(this);

        layout_empty = view.findViewById(R.id.layout_empty);
        mkLoader = view.findViewById(R.id.mkLoader);

        // The category shortcuts come from the install payload, cached as a JSON string under the
        // "install" preference key and parsed here with Gson.
        InstallClass install = new Gson().fromJson(AppPreferences.getString(FacebookSdk.getApplicationContext(), "install"), InstallClass.class);

        if (install.Categories != null) {
            setupRecyclerCategory(install.Categories);
        }

        // Only the first page is requested here. The places adapter and the scroll listener are
        // created when this response arrives.
        PlacesWebService(page);


    }

    /**
     * Binds the categories to a horizontal list. Tapping a category with id 1 to 5 opens the
     * add-place screen with that id as its "type"; any other id does nothing.
     */
    private void setupRecyclerCategory(final List<Category> categoryList) {
        if (categoryList != null) {
            recyclerCategories = new RecyclerAddCategories(getActivity(), categoryList, R.layout.row_add_category, -1, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {

                    // Each branch passes the id itself: id 3 calls GoToAddPlace(3), while id 7
                    // matches no branch and is ignored.
                    if (categoryList.get(position).getId() == 1) {
                        GoToAddPlace(categoryList.get(position).getId());
                    } else if (categoryList.get(position).getId() == 2) {
                        GoToAddPlace(categoryList.get(position).getId());
                    } else if (categoryList.get(position).getId() == 3) {
                        GoToAddPlace(categoryList.get(position).getId());
                    } else if (categoryList.get(position).getId() == 4) {
                        GoToAddPlace(categoryList.get(position).getId());
                    } else if (categoryList.get(position).getId() == 5) {
                        GoToAddPlace(categoryList.get(position).getId());

                    }

                }
            });
            LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewCategory.setLayoutManager(categoryLayoutManager);
            recyclerViewCategory.setAdapter(recyclerCategories);

        }
    }

    /**
     * Builds the vertical places list. A row's "edit" tag opens the edit screen for that place,
     * "view" opens the details screen, and other tags are ignored.
     */
    private void setupRecyclerplaces(final List<Places> placesList) {
        if (placesList != null) {
            recyclerPlaces = new RecyclerMyPlaces(getActivity(), placesList, R.layout.row_item_my_places, -1, new OnItemClickTagListener() {
                @Override
                public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {
                    if (TextUtils.equals("edit", tag)) {
                         GoToEditPlace(placesList.get(position));

                    } else if (TextUtils.equals("view", tag)) {
                       GoToActivityDetails(position);

                    }


                }
            });
            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView_places.setLayoutManager(linearLayoutManager);
            recyclerView_places.setAdapter(recyclerPlaces);
            // Must come after the layout manager is set above, because the scroll listener is
            // built from linearLayoutManager.
            SetLodeMore();

        }
    }

    /**
     * Sends the whole place as JSON in "str_plces". A "type" extra is added only when the category
     * id string is "1" or "2"; otherwise none is sent.
     */
    private void GoToEditPlace(Places places) {
        if (places != null) {
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), AddPlaceActivity.class);
            intent.putExtra("str_plces", new Gson().toJson(places));
            if(TextUtils.equals("1",places.getCategory_id())) {
                intent.putExtra("type", 1);
            }else if(TextUtils.equals("2",places.getCategory_id())) {
                intent.putExtra("type", 2);
            }
            startActivityForResult(intent, 201);
        }

    }

    private void GoToActivityDetails(int position) {
        Intent intent = new Intent(getActivity(), DetailsPlaceActivity.class);
        // The adapter position is sent as the "id" extra.
        intent.putExtra("id", position);
        startActivityForResult(intent, 201);
    }

    /**
     * On load-more, waits 1000 ms and then fetches the next page only if IsLodeMore is set. For
     * example, if page 1 returned 10 of 25 places, the flag is true and page 2 is requested.
     */
    private void SetLodeMore() {
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int pageNo, int totalItemsCount) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IsLodeMore) {
                            page++;
                            PlacesWebService(page);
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
        // Adds the scroll listener to RecyclerView
        recyclerView_places.addOnScrollListener(scrollListener);
    }

    @Override
    public void onClick(View v) {
        // The chalet button opens the add-place screen with type 1, and the resort button with
        // type 2.
        switch (v.getId()) {
            case R.id.layout_add_chalet:
                GoToAddPlace(1);
                break;
            case R.id.layout_add_resort:
                GoToAddPlace(2);
                break;

        }
    }

    private void GoToAddPlace(int type) {
        Intent intent = new Intent(getActivity(), AddPlaceActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 201);
    }

    /**
     * Requests one page of places ordered by "created_at", 10 per page. The loader stays visible
     * until the callback runs.
     */
    private void PlacesWebService(int pageNo) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).GetPlacesOrderBy("created_at", pageNo, 10).enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                Log.e("response", response.toString());
                if (response.code() == 200) {

                    // Page 1 replaces the list and toggles between the results layout and the
                    // empty layout.
                    if (pageNo == 1) {
                        placesList = response.body().getPlaces();
                        if (placesList.size() > 0) {
                            layout_listResult.setVisibility(View.VISIBLE);
                            layout_empty.setVisibility(View.GONE);

                            setupRecyclerplaces(placesList);
                        } else {
                            layout_listResult.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Later pages are appended in place, so the adapter built for page 1 sees
                        // the new rows.
                        placesList.addAll(response.body().getPlaces());
                        recyclerPlaces.notifyDataSetChanged();
                    }


                    if (placesList.size() == 0) {
                        IsLodeMore = false;
                    }

                    // With a total of 25, after page 3 the size is 25 and 25 >= 25, so no further
                    // pages are fetched. After page 2 the size is 20, so loading continues.
                    if (placesList.size() >= response.body().getPaging().getTotal()) {
                        IsLodeMore = false;

                    } else {
                        IsLodeMore = true;
                    }


                }
                // The loader is hidden for any HTTP status. Non-200 responses leave the list and
                // IsLodeMore unchanged.
                mkLoader.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                Log.e("response", "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
                // A failure of the first page shows the empty state; a later page's failure keeps
                // the places already shown.
                if (pageNo == 1) {
                    layout_listResult.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 201. Recreating the host activity
        // reloads the whole screen instead of updating the list in place.
        if (requestCode == 201 && resultCode == 201) {

            ((HomeProviderActivity) getActivity()).recreateActivity();
        }
    }
}
