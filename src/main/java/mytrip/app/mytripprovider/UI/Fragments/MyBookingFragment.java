/*
 * Lists the provider's bookings in pages of ten from the orders endpoint, with pull-to-refresh,
 * endless scrolling and accept or reject actions. The first request runs when the view is created.
 * A page 1 response replaces orderList and rebuilds the adapter and scroll listener, while later
 * pages append to the same list. The page counter, the IsLodeMore flag and orderList are shared
 * between the scroll listener, the network callbacks and refresh. Each request clears the flag
 * until its response decides whether more pages remain. Accepting or rejecting an order goes
 * through a dialog, sends a state update and, on success, reloads from page 1.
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
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Order;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripprovider.UI.Activites.HomeProviderActivity;
import mytrip.app.mytripprovider.UI.Adapters.EndlessRecyclerViewScrollListener;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerOrders;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.OrdersResponse;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBookingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView_booking;
    MKLoader mkLoader;
    RecyclerOrders adapter;
    LinearLayout layout_empty;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager linearLayoutManager;
    /**
     * Holds the last page requested. Refresh and a successful accept or reject reset it to 1, each
     * endless-scroll load raises it by one, and LodeMoreFailed steps it back.
     */
    int page = 1;
    int per_page = 10;
    /**
     * Holds the orders on screen. A page 1 response replaces this reference, and the adapter is
     * built from that same list, so later pages appended here reach the adapter.
     */
    List<Order> orderList = new ArrayList<>();
    /**
     * True only when the last successful page left orders still unfetched on the server. It is
     * cleared as soon as any request starts, so scroll events cannot trigger a second concurrent
     * page load, and set again when a later page fails.
     */
    boolean IsLodeMore = false;
    /**
     * SetLodeMore builds this listener over linearLayoutManager, so it exists only after a first
     * page with orders has set up the adapter.
     */
    private EndlessRecyclerViewScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_booking, container, false);
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        recyclerView_booking = view.findViewById(R.id.recyclerView_booking);
        layout_empty = view.findViewById(R.id.layout_empty);
        mkLoader = view.findViewById(R.id.mkLoader);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load asks for page 1. The adapter, layout manager and scroll listener are
        // created only when that response holds orders.
        GetListMyOrderWebService(page, per_page);

    }

    private void SetLodeMore() {
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's own page argument is ignored; the fragment's counter decides what
                // is fetched. The flag is read after the one-second delay, so a request started
                // meanwhile, which clears it, blocks a second load. Example with a total of 25:
                // page 1 leaves 10 of 25 and sets the flag, so this asks for page 2 (20 held), and
                // page 3 brings 25, which stops paging.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IsLodeMore) {
                            MyBookingFragment.this.page++;
                            GetListMyOrderWebService(MyBookingFragment.this.page, MyBookingFragment.this.per_page);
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
        // Attach the listener to the RecyclerView, in place of the one of an earlier load
        recyclerView_booking.clearOnScrollListeners();
        recyclerView_booking.addOnScrollListener(scrollListener);
    }

    private void GetListMyOrderWebService(final int page, int per_page) {
        // Cleared before the request so that no other page load starts while this one is in
        // flight. Only the response handling or LodeMoreFailed sets it true again.
        IsLodeMore = false;
        // Captures the list shown when this request started. A page 1 response reassigns
        // orderList, and the check in the callbacks uses that reassignment to spot a later-page
        // response that arrives after a refresh.
        final List<Order> shownList = orderList;
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .GetMyOrdersList(page, per_page)
                .enqueue(new Callback<OrdersResponse>() {
                    @Override
                    public void onResponse(Call<OrdersResponse> call,
                                           Response<OrdersResponse> response) {
                        // A response that arrives after the fragment is detached returns here,
                        // before any view or getResources call.
                        if (!isAdded()) return;
                        // A later page asked before a refresh replaced the list belongs to the old list.
                        if (page > 1 && shownList != orderList) return;
                        // HTTP 200 alone does not mean success; the status string in the body
                        // decides. A status other than success, error or fail shows no dialog and
                        // leaves the flag cleared.
                        if (response.code() == 200) {
                            String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                            Log.e("messages", "GetMyOrdersList " + message);
                            if ("success".equals(response.body().getStatus().getStatus())) {
                                // An empty first page hides the list and shows the empty layout
                                // without building an adapter or scroll listener. No later page
                                // can then be requested until another page 1 load returns orders.
                                if (page == 1) {
                                    orderList = response.body().Orders;
                                    if (orderList.size() > 0) {
                                        recyclerView_booking.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                        SetUpRecyclerOrders(orderList);
                                    } else {
                                        recyclerView_booking.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Appends to the list the adapter was built from, then
                                    // notifies the adapter to redraw its rows.
                                    orderList.addAll(response.body().getOrders());
                                    adapter.notifyDataSetChanged();
                                }
                                if (orderList.size() == 0) {
                                    IsLodeMore = false;
                                }
                                // Paging continues only while fewer orders are held than the
                                // server's paging total. For example, 20 held of 25 sets the flag,
                                // and 25 of 25 clears it.
                                if (orderList.size() >= response.body().getPaging().getTotal()) {
                                    IsLodeMore = false;

                                } else {
                                    IsLodeMore = true;
                                }

                            } else if ("error".equals(response.body().getStatus().getStatus())) {
                                LodeMoreFailed(page);
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                            } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                LodeMoreFailed(page);
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                            }
                        } else {
                            // A non-200 code takes its message from the error body instead of the
                            // parsed status.
                            LodeMoreFailed(page);
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                        }
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<OrdersResponse> call, Throwable t) {
                        // Applies the same detach and stale-list guards as onResponse. A network
                        // failure on a later page becomes a retry through LodeMoreFailed.
                        if (!isAdded()) return;
                        if (page > 1 && shownList != orderList) return;
                        LodeMoreFailed(page);
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.getMessage());
                        mkLoader.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * A later page that failed is asked again on the next scroll to the end: the counter goes back
     * to the last page shown, and a new listener replaces the one still waiting for the list to grow.
     */
    private void LodeMoreFailed(int page) {
        // A failure on page 1 changes nothing here, so only a refresh or a reload after accept or
        // reject asks again. Example: page 3 fails, the counter becomes 2 and the flag is set, so
        // the next scroll to the end asks for page 3 again.
        if (page > 1) {
            this.page = page - 1;
            IsLodeMore = true;
            SetLodeMore();
        }
    }

    /**
     * Taps tagged "reject" or "accept" act on the order's id directly; any other tag opens the
     * booking dialog with the whole order. The parameter shadows the field, so the listener keeps
     * the list the adapter was built with.
     */
    private void SetUpRecyclerOrders(final List<Order> orderList) {
        recyclerView_booking.setVisibility(View.VISIBLE);
        adapter = new RecyclerOrders(getActivity(), orderList, R.layout.row_list_order_provider, -1, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {
                if (TextUtils.equals("reject", tag)) {
                    rejectOrderDialog(orderList.get(position).getId());
                } else if (TextUtils.equals("accept", tag)) {
                    acceptOrderDialog(orderList.get(position).getId());
                } else {
                    ShowOrderDialog(orderList.get(position));
                }
            }
        });
        // The layout manager is created before SetLodeMore because the scroll listener is built
        // around it.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView_booking.setLayoutManager(linearLayoutManager);
        recyclerView_booking.setAdapter(adapter);
        SetLodeMore();
    }

    private void ShowOrderDialog(Order order) {
        // The int that the dialog passes back is used as the order id for viewing, accepting and
        // rejecting. A tag other than view, accept or reject does nothing.
        AppErrorsManager.showDialogShowBooking(getActivity(), order, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {
                if (TextUtils.equals("view", tag)) {
                    GoToActivityDetails(position);
                } else if (TextUtils.equals("accept", tag)) {
                    acceptOrderDialog(position);
                } else if (TextUtils.equals("reject", tag)) {
                    rejectOrderDialog(position);
                }
            }
        });
    }

    private void GoToActivityDetails(int orderId) {
        Intent intent = new Intent(getActivity(), DetailsPlaceActivity.class);
        intent.putExtra("id", orderId);
        startActivityForResult(intent, 201);
    }

    /**
     * The text entered in the reject dialog is sent as the reason along with the reject state.
     */
    private void rejectOrderDialog(final int id) {
        AppErrorsManager.showDialogReject(getActivity(), getResources().
                getString(R.string.Enterreasonrejection), new InstallCallback() {
            @Override
            public void onStatusDone(String message) {
                CancelOrderWebService(id, message);
            }
        });
    }

    /**
     * Only a callback message of exactly "Yes" sends the accept; any other message sends no
     * request.
     */
    private void acceptOrderDialog(final int id) {
        AppErrorsManager.showCustomErrorDialogTwoAction(getActivity(), "",
                getResources().getString(R.string.str_accept_booking), new InstallCallback() {
                    @Override
                    public void onStatusDone(String message) {
                        if (TextUtils.equals("Yes", message)) {
                            AcceptOrderWebService(id);
                        }
                    }
                });
    }

    /**
     * Sends the reject state with its reason. On success, the info dialog must be acknowledged,
     * and its callback resets page to 1 and reloads, which replaces orderList and rebuilds the
     * adapter. Error statuses and failures leave the list as it was.
     */
    private void CancelOrderWebService(int id, String Reason) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .UpdateStateOrder(id, "PUT", RootManager.Order_Reject, Reason)
                .enqueue(new Callback<RootResponse>() {
                    @Override
                    public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                        if (!isAdded()) return;
                        if (response.code() == 200) {
                            String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                            if ("success".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(),
                                        getResources().getString(R.string.info), message, new InstallCallback() {
                                            @Override
                                            public void onStatusDone(String message) {
                                                page = 1;
                                                GetListMyOrderWebService(page, per_page);
                                            }
                                        });
                            } else if ("error".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                            } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);

                            }
                        } else {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                        }
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RootResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        mkLoader.setVisibility(View.GONE);
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.getMessage());
                    }
                });
    }

    /**
     * Follows the same flow as CancelOrderWebService, without a reason.
     */
    private void AcceptOrderWebService(int id) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .UpdateStateOrder(id, "PUT", RootManager.Order_Accept)
                .enqueue(new Callback<RootResponse>() {
                    @Override
                    public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                        if (!isAdded()) return;
                        if (response.code() == 200) {
                            String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                            if ("success".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(),
                                        getResources().getString(R.string.info), message, new InstallCallback() {
                                            @Override
                                            public void onStatusDone(String message) {
                                                page = 1;
                                                GetListMyOrderWebService(page, per_page);
                                            }
                                        });
                            } else if ("error".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                            } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);

                            }
                        } else {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                        }
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RootResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        mkLoader.setVisibility(View.GONE);
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.getMessage());
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Code to refresh the list here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh waits two seconds, then reloads from page 1. The spinner stops as soon
                // as the request is enqueued, and mkLoader shows progress until the response
                // arrives.
                page = 1;
                GetListMyOrderWebService(page, per_page);
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 201 is both the request code of the details screen and its result code
        if (requestCode == 201) {
            // Only result code 201 from the details screen recreates the host, which must be a
            // HomeProviderActivity for the cast.
            if (resultCode == 201) {
                ((HomeProviderActivity) getActivity()).recreateActivity();
            }
        }
    }
}
