/*
 * Loads the provider's orders page by page from the web service through Retrofit, with page
 * numbers from 1 upward as keys. Every request is queued asynchronously. Each successful response
 * hands the paging library its orders together with the neighbouring page number. For the initial
 * and forward loads, a response without orders, or a network failure, shows a toast instead and
 * delivers nothing.
 */
package mytrip.app.mytripprovider.UI.Adapters.Product;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Medol.Order;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.OrdersResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemDataSource extends PageKeyedDataSource<Integer, Order> {

    private static final int FIRST_PAGE = 1;
    /**
     * ItemViewModel passes this to PagedList.Config as the page size; because it is a mutable
     * static, a change affects every list built afterwards.
     */
    public static int PAGE_SIZE = 50;
    private Context context;

    public ItemDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, Order> callback) {

        // the server is asked for 6 orders per page
        RetrofitWebService.getService(context).GetMyOrdersList(FIRST_PAGE, 6).enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                Log.e("response", response.toString());
                if (response.body() != null && response.body().getOrders() != null) {
                    // No previous key, so nothing is loaded before page 1. This paging version has
                    // no error callback: an empty body or a failure shows its reason, and a
                    // refresh loads the list again.
                    callback.onResult(response.body().getOrders(), null, FIRST_PAGE + 1);
                } else {
                    // Retrofit calls back on the main thread, so the toast can be shown here. A
                    // body whose orders are null gives the server's status message; a response
                    // with no body gives the error body.
                    Toast.makeText(context, response.body() != null ? ReadMessageArray.read(response.body().getStatus().getMessage())
                            : ReadMessageArray.readError(response.errorBody()), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {
                Log.e("response", "" + t.getMessage());
                // The first page is not delivered on failure, so the list stays empty until a
                // refresh creates a new source.
                Toast.makeText(context, "" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Order> callback) {

        RetrofitWebService.getService(context).GetMyOrdersList(params.key, 6).enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {

                Log.e("response", response.toString());

                // The previous page number for the next backward load: loading page 3 gives 2, and
                // page 1 gives null, which tells the paging library there is nothing before it.
                Integer adjacentKey = (params.key > FIRST_PAGE) ? params.key - 1 : null;

                if (response.body() != null && response.body().getOrders() != null) {
                    callback.onResult(response.body().getOrders(), adjacentKey);
                }
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {
                // Failures here are only logged, and the page is not delivered.
                Log.e("response", "" + t.getMessage());

            }
        });

    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Order> callback) {
        RetrofitWebService.getService(context).GetMyOrdersList(params.key, 6).enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                Log.e("response", response.toString());

                // The next key is the loaded page plus one whatever number of orders came back, so
                // page 2 gives 3.
                if (response.body() != null && response.body().getOrders() != null)
                    callback.onResult(response.body().getOrders(), params.key + 1);
                else
                    Toast.makeText(context, response.body() != null ? ReadMessageArray.read(response.body().getStatus().getMessage())
                            : ReadMessageArray.readError(response.errorBody()), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {
                Log.e("response", "" + t.getMessage());
                Toast.makeText(context, "" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

}
