package mytrip.app.mytripprovider.UI.Adapters.Product;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import mytrip.app.mytripprovider.Medol.Order;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.OrdersResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages are keyed by a 1-based page number; the key after page n is n + 1.
 */
public class ItemDataSource extends PageKeyedDataSource<Integer, Order> {

    private static final int FIRST_PAGE = 1;
    /**
     * Used only as the PagedList page size; the requests below ask the server for 6 orders each.
     */
    public static int PAGE_SIZE = 50;
    private Activity activity;

    public ItemDataSource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, Order> callback) {

        // the server is asked for 6 orders per page
        RetrofitWebService.getService(activity).GetMyOrdersList(FIRST_PAGE, 6).enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                Log.e("response", response.toString());
                if (response.body() != null && response.body().getOrders() != null) {
                    // No previous key, so nothing is loaded before page 1. An empty body or a
                    // failure never calls onResult, and loading stops without an error being
                    // reported.
                    callback.onResult(response.body().getOrders(), null, FIRST_PAGE + 1);
                }
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {
                Log.e("response", "" + t.getMessage());
            }
        });

    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Order> callback) {

        RetrofitWebService.getService(activity).GetMyOrdersList(params.key, 6).enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {

                Log.e("response", response.toString());

                // Page 1 gives a null previous key, which ends backward paging; for example key 3
                // gives 2.
                Integer adjacentKey = (params.key > 1) ? params.key - 1 : null;

                if (response.body() != null && response.body().getOrders() != null) {
                    callback.onResult(response.body().getOrders(), adjacentKey);
                }
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {
                Log.e("response", "" + t.getMessage());

            }
        });

    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Order> callback) {
        RetrofitWebService.getService(activity).GetMyOrdersList(params.key, 6).enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                Log.e("response", response.toString());

                if (response.body() != null && response.body().getOrders() != null)
                    callback.onResult(response.body().getOrders(), params.key + 1);
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {
                Log.e("response", "" + t.getMessage());
            }
        });

    }

}
