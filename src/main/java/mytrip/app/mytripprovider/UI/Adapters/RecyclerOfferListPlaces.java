/*
 * Lists places that carry an offer as rows of a caller-chosen layout, showing the place and offer
 * names, check-in and check-out times, city, and the place price next to the offer price.
 * onCreateViewHolder inflates the layout into a CustomView that finds its views and sets fonts.
 * onBindViewHolder fills the row and wires two areas to one OnItemClickTagListener. Both areas
 * send the bind-time position and differ only by tag, edit or delete.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.annotation.SuppressLint;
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

public class RecyclerOfferListPlaces extends RecyclerView.Adapter<RecyclerOfferListPlaces.CustomView> {

    Context context;
    List<Places> mylist;
    /**
     * Static and shared by all instances; each constructor call replaces it.
     */
    public static int positionSelected = -1;
    private OnItemClickTagListener listener;
    int Layout;

    public RecyclerOfferListPlaces(Context context, List<Places> mylist, int layout, int mPositionSelected, OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        positionSelected = mPositionSelected;
        Layout = layout;

    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layout, parent, false);
        return new CustomView(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CustomView holder, int position) {

        Places model = mylist.get(position);
        Log.e("places",model.getName() + "");
        holder.row_name.setText(model.getName() + "");
        // Each place needs an offer and a city; a null getOffer() or getCity() throws when the row
        // is bound.
        holder.row_name_offer.setText(model.getOffer().getName() + "");
        holder.text_checkin.setText(model.getTime_in() + "");
        holder.text_checkout.setText(model.getTime_out() + "");
        holder.text_city.setText(model.getCity().getFinal_name() + "");
        // The old price comes from the place and the new one from its offer: a place at 300 with
        // an offer at 250 shows 300 and 250.
        holder.text_old_price.setText(model.getPrice() + "");
        holder.text_new_price.setText(model.getOffer().getPrice() + "");

        holder.layout_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The show area sends the tag edit with the row position.
                    listener.onItemClick(view, position, "edit");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.layout_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The edit area sends the tag delete with the same position; checked
                    // exceptions from the listener are printed and dropped.
                    listener.onItemClick(view, position, "delete");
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
        // Each position has its own view type, so no holder is reused for a different row.
        return position;
    }

    public class CustomView extends RecyclerView.ViewHolder {

        TextView row_name,text_old_price,text_new_price, text_checkin,text_checkout,text_city,row_name_offer;
        LinearLayout layout_show,layout_edit;

        public CustomView(View itemView) {
            super(itemView);

            row_name = itemView.findViewById(R.id.row_name);

            row_name_offer = itemView.findViewById(R.id.row_name_offer);
            text_checkin = itemView.findViewById(R.id.text_checkin);
            text_checkout = itemView.findViewById(R.id.text_checkout);
            text_city = itemView.findViewById(R.id.text_city);
            layout_show = itemView.findViewById(R.id.layout_show);
            layout_edit = itemView.findViewById(R.id.layout_edit);
            text_old_price = itemView.findViewById(R.id.text_old_price);
            text_new_price = itemView.findViewById(R.id.text_new_price);

            // Applied once per created holder, after its views are found.
            FontManager.applyFont(context, itemView);

        }
    }
}
