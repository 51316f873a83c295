package mytrip.app.mytripprovider.UI.Adapters.Product;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import mytrip.app.mytripprovider.Medol.Order;

/**
 * Builds the live paged list of orders from ItemDataSourceFactory.
 */
public class ItemViewModel extends ViewModel {

    public LiveData<PagedList<Order>> itemPagedList;
    public LiveData<PageKeyedDataSource<Integer, Order>> liveDataSource;


    /**
     * A ViewModel with a constructor argument needs a custom factory to be created by
     * ViewModelProvider. The sources get the application context only, as the ViewModel outlives
     * a recreated activity.
     */
    public ItemViewModel(Activity activity) {

        ItemDataSourceFactory itemDataSourceFactory = new ItemDataSourceFactory(activity.getApplicationContext());
        liveDataSource = itemDataSourceFactory.getItemLiveDataSource();
        // This instance is never passed to the builder; the list gets its sources from the
        // factory.
        ItemDataSource itemDataSource = new ItemDataSource(activity);
        PagedList.Config pagedListConfig =
                (new PagedList.Config.Builder())
                        .setEnablePlaceholders(false)
                        .setPageSize(ItemDataSource.PAGE_SIZE).build();

        itemPagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, pagedListConfig))
                .build();

    }

    /**
     * Invalidating makes the builder ask the factory for a new source and reload from page 1;
     * before the first source is published nothing happens.
     */
    public void refresh() {
        if (liveDataSource.getValue() != null)
            liveDataSource.getValue().invalidate();
    }

}
