/*
 * Watches a linear list as it scrolls and asks the subclass for the next page when the last
 * visible item comes within five items of the end. It stores the item count from the last load so
 * it does not ask again until the list grows, and it restarts paging when the list shrinks. Pages
 * passed to onLoadMore count up from one. Every scroll also reports whether the first item is
 * fully visible.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold;
    private int currentPage;
    private int previousTotalItemCount;
    private boolean loading;
    private int startingPageIndex;
    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLinearLayoutManager = layoutManager;
        visibleThreshold = 5;
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
        startingPageIndex = 0;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = mLinearLayoutManager.getItemCount();

        // A shrinking list restarts paging at the starting index; an empty list is also marked as
        // loading.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // The earlier load counts as finished only when the list has grown by more than one item.
        // Example: previous 20 and now 22 gives 21 > 20, so loading ends; with 21 items, 20 > 20
        // fails.
        if (loading && (totalItemCount - 1) > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // Until a page has been requested, loading is cleared on every scroll so the threshold
        // check below can fire.
        if (currentPage == 0) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // Example: with 20 items and item 15 last visible, 20 <= 15 + 5 holds, so page 1 is
        // requested and loading stays set until the list grows.
        if (!loading && (totalItemCount <= (lastVisibleItemPosition + visibleThreshold))) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
            Log.i("Infogue/List", "Load more page " + currentPage);
        }

        // Reported on every scroll event, not only when the state changes.
        if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            onReachTop(true);
        } else {
            onReachTop(false);
        }
    }

    public abstract void onLoadMore(int page, int totalItemCount);
    public abstract void onReachTop(boolean reachTop);

}
