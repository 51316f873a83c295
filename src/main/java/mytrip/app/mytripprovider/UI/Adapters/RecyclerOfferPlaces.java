/*
 * Binds a list of Places into rows that show the name, check-in and check-out times and the city,
 * and forwards taps to an OnItemClickTagListener with a tag naming the action. onCreateViewHolder
 * inflates the layout id given to the constructor, and CustomView looks up the row's views once.
 * onBindViewHolder then fills those views for each position and wires two click handlers. An
 * "edit" tap reports the adapter position, while a "view" tap reports the place id, so the
 * listener must read its int argument according to the tag.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickTagListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerOfferPlaces extends RecyclerView.Adapter<RecyclerOfferPlaces.CustomView> {
    Context context;
    List<Places> mylist;
    /**
     * Static, so every instance of this adapter shares it, and each constructor call overwrites
     * it.
     */
    public static int positionSelected = -1;
    /**
     * Layout resource id that is inflated for every row.
     */
    int Layout;
    private OnItemClickTagListener listener;


    public RecyclerOfferPlaces(Context context, List<Places> mylist, int Layout, int positionSelected, OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = positionSelected;
        this.Layout = Layout;
    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, final int viewType) {
        View row_view = LayoutInflater.from(parent.getContext()).inflate(Layout, parent, false);
        return new CustomView(row_view);
    }


    @Override
    public void onBindViewHolder(final CustomView holder, final int position) {
        final Places places = mylist.get(position);
        Log.e("places", places.getName() + "");
        // Concatenating with "" turns any value into text, so numbers display directly and a null
        // value shows as the word "null".
        holder.row_name.setText("" + places.getName());
        holder.text_checkin.setText("" + places.getTime_in());
        holder.text_checkout.setText("" + places.getTime_out());
        holder.text_city.setText("" + places.getCity().getFinal_name());
        holder.layout_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onItemClick declares JSONException and FileNotFoundException; both are caught
                // and printed here so they do not escape the click callback.
                try {
                    // Passes the position captured at bind time, not the place id.
                    listener.onItemClick(view, position, "edit");

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Passes the place id rather than the position, tagged "view".
                    listener.onItemClick(v, places.getId(), "view");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the position it was created for.
        return position;
    }

    public class CustomView extends RecyclerView.ViewHolder {
        TextView row_name, text_checkin, text_checkout, text_city;

        LinearLayout layout_show, layout_edit;

        public CustomView(View itemView) {
            super(itemView);
            row_name = itemView.findViewById(R.id.row_name);
            text_checkin = itemView.findViewById(R.id.text_checkin);
            text_checkout = itemView.findViewById(R.id.text_checkout);
            text_city = itemView.findViewById(R.id.text_city);
            layout_show = itemView.findViewById(R.id.layout_show);
            layout_edit = itemView.findViewById(R.id.layout_edit);
            // The inner class reads the adapter's context and hands it, with the inflated row, to
            // FontManager.applyFont once per holder.
            FontManager.applyFont(context, itemView);
        }
    }
}
