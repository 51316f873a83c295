/*
 * Shows the user's notifications in a paged list with pull-to-refresh, and marks them all read on
 * the server. initView requests page 1. A successful page 1 builds the adapter, sends the
 * mark-all-read call and attaches the endless-scroll listener. That listener requests later pages,
 * which are appended, as long as the previous page was full. Once the mark-read call has answered,
 * back returns result code 999 with an "update" extra instead of a plain back.
 */
package mytrip.app.mytripprovider.UI.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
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

import mytrip.app.mytripprovider.Callback.OnItemClickTagListener;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Notification;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Adapters.EndlessRecyclerViewScrollListener;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerNotifcation;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.NotificationsResponse;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotifcationsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recycler_view;
    LinearLayout layout_empty;
    MKLoader mkLoader;
    FrameLayout layout_back;
    TextView toolbarNameTxt;
    ///Adapters
    RecyclerNotifcation adapterNotifcation;
    LinearLayoutManager linearLayoutManager;
    List<Notification> notifications = new ArrayList<>();

    boolean IsLodeMore = false;
    /**
     * page is the last page requested. per_page sets both the request size and the full-page test
     * that allows more loading.
     */
    int page = 1, per_page = 10;
    private EndlessRecyclerViewScrollListener scrollListener;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Becomes true on any answer to the mark-all-read call, including a non-200 answer, but not on
     * a network failure.
     */
    boolean Isupdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(NotifcationsActivity.this);
        setContentView(R.layout.activity_notification);
        FontManager.applyFont(NotifcationsActivity.this, findViewById(R.id.layout));
        initView();
    }

    /**
     * Attached only after page 1 has loaded; each rebuild of the list replaces the listener.
     */
    private void SetLodeMore() {
        // onLoadMore ignores its own page argument and advances the activity's counter instead. It
        // waits one second, then requests only if the previous page was full.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        if (IsLodeMore) {
                            NotifcationsActivity.this.page = NotifcationsActivity.this.page + 1;
                            NotifactionsWebSevice(NotifcationsActivity.this.page, per_page);
                        }
                    }
                };
                handler.postDelayed(runnable, 1 * 1000);
            }

            @Override
            public void onReachTop(boolean isreach) {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {

                    }
                };
                handler.postDelayed(runnable, 1 * 1000);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        // Old listeners are removed first, so a rebuild after a refresh does not stack several
        // load-more listeners.
        recycler_view.clearOnScrollListeners();
        recycler_view.addOnScrollListener(scrollListener);
    }

    /**
     * Shows the loader for the duration of the request. A successful page 1 replaces the whole
     * list and rebuilds the adapter; a later page is added to the end of the list. A full page
     * means the next one may hold more.
     */
    private void NotifactionsWebSevice(int page, int per_page) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(NotifcationsActivity.this).GetNotifications(page, per_page).enqueue(new Callback<NotificationsResponse>() {
            @Override
            public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                Log.e("GetNotifications", response.toString());
                if (response.code() == 200) {
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // With per_page 10, a page of 10 allows another request and a page of 7
                        // stops paging. A list of exactly 10 items therefore costs one more
                        // request before paging stops.
                        IsLodeMore = response.body().getNotifications() != null
                                && response.body().getNotifications().size() >= per_page;
                        if (page > 1 && response.body().getNotifications() != null) {
                            notifications.addAll(response.body().getNotifications());
                            adapterNotifcation.notifyDataSetChanged();
                        } else {
                            // Page 1 replaces the list object itself, so the adapter is rebuilt
                            // around the new list rather than notified.
                            notifications = response.body().getNotifications();
                            if (notifications != null) {
                                setupRecyclerNotifcations();
                            } else {
                                AppErrorsManager.showCustomErrorDialog(NotifcationsActivity.this, getResources().getString(R.string.error), "noUsers");
                            }
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(NotifcationsActivity.this, getResources().getString(R.string.error), message);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(NotifcationsActivity.this, getResources().getString(R.string.error), message);
                    }
                } else {
                    // For non-200 codes, the dialog text is taken from the error body.
                    AppErrorsManager.showCustomErrorDialog(NotifcationsActivity.this, getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));
                }
                // Hidden after every handled response; onFailure hides it too.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NotificationsResponse> call, Throwable t) {
                Log.e("GetNotifications", "" + t.getMessage());
                AppErrorsManager.showCustomErrorDialog(NotifcationsActivity.this, getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        layout_empty = findViewById(R.id.layout_empty);
        mkLoader = findViewById(R.id.mkLoader);
        layout_back = findViewById(R.id.layout_back);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        toolbarNameTxt.setText("" + getString(R.string.Notifications));
        // First load. Everything else, from the adapter to the scroll listener and the mark-read
        // call, follows from its response.
        NotifactionsWebSevice(page, per_page);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (Isupdate) {
            Intent intent = new Intent();
            intent.putExtra("update", "update");
            // Result code 999 with extra "update" is returned only after the mark-read call has
            // answered.
            setResult(999, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void setupRecyclerNotifcations() {
        adapterNotifcation = new RecyclerNotifcation(getApplicationContext(), notifications, R.layout.row_notifcation_details, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {
            }
        });
        // A fresh layout manager is made on each rebuild. SetLodeMore runs afterwards because its
        // scroll listener is built on this manager.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(adapterNotifcation);

        // Runs on every load of page 1, so the opening and each refresh mark everything read
        // again.
        SetAllNotifcationRead();

        SetLodeMore();
    }

    private void SetAllNotifcationRead() {
        AppLanguage.getLanguage(getApplicationContext());
        RetrofitWebService.getService(NotifcationsActivity.this).ReadAllNotifications().enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                Log.e("ReadAllNotifications", response.toString());
                Isupdate = true;
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                Log.e("ReadAllNotifications", "" + t.getMessage());
            }
        });
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                page = 1;

                NotifactionsWebSevice(page, per_page);
            }
        }, 2000);
    }
}
