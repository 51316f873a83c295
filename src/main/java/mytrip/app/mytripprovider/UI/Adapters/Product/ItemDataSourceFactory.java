/*
 * Builds a fresh ItemDataSource each time the paging library asks for one, for example after
 * refresh invalidates the current source. The newest source is published through LiveData so the
 * view model can invalidate it.
 */
package mytrip.app.mytripprovider.UI.Adapters.Product;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import mytrip.app.mytripprovider.Medol.Order;

public class ItemDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, Order>> itemLiveDataSource = new MutableLiveData<>();
    Context context;

    public ItemDataSourceFactory(Context context) {
        this.context = context;
    }

    @Override
    public DataSource<Integer, Order> create() {
        ItemDataSource itemDataSource = new ItemDataSource(context);
        // Uses postValue rather than setValue because create may run on a background thread.
        itemLiveDataSource.postValue(itemDataSource);
        return itemDataSource;
    }


    public MutableLiveData<PageKeyedDataSource<Integer, Order>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }

}
