/*
 * Lists cities by name in rows inflated from a layout id given by the caller, and passes the
 * position of each clicked row to the listener. The static positionSelected is set by the
 * constructor, but in this adapter clicks do not change it and binding does not read it.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.Cities;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerCities extends RecyclerView.Adapter<RecyclerCities.CustomView> {
    Context context;
    List<Cities> mylist;
    private OnItemClickListener listener;
    int Layout;
    /**
     * Static and shared by every instance; in this class only the constructor writes it.
     */
    public static int positionSelected = -1;
    public RecyclerCities(Context context,List<Cities> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
        // We pass the data when we are creating the adapter
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = positionSelected;
        this.Layout = Layout;
    }
    @Override
    public CustomView  onCreateViewHolder(ViewGroup parent,
                                          int viewType) {
        // Here we inflate the layout that we have created
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(Layout, parent, false);

        return new CustomView(itemView);
    }
    @Override
    public void  onBindViewHolder(CustomView holder, final int position) {
        Cities city = mylist.get(position);
        // Prefixing "" turns a null name into the text "null" instead of passing null to setText.
        holder.row_name.setText(""+ city.getFinal_name());


        // Checked exceptions from the listener are printed and otherwise ignored, so a click that
        // fails leaves the list as it was.
        holder.itemView.setOnClickListener((v) -> {
            try {
                listener.onItemClick(v, position);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
    }
    public class CustomView extends RecyclerView.ViewHolder {
        /**
         * Initialized after super(itemView) has run, so the lookup finds row_name in the inflated
         * row.
         */
        TextView row_name = itemView
                .findViewById(R.id.row_name);
        public CustomView(View itemView) {
            super(itemView);

            FontManager.applyFont(context,itemView);

        }
    }
    @Override
    // return the size of the list
    public int  getItemCount() {
        return  mylist.size();
    }
    /**
     * Returning the position gives each row its own view type, so holders are not shared between
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
