/*
 * Shows Places as cards with the city, price, name, description, comment and reservation counts, a
 * star rating and the first attached image. When a place has an offer, a discount area and the new
 * price followed by the SAR string are shown; otherwise both are hidden. CustomView caches the row
 * views, and onBindViewHolder fills them for each position from mylist. A tap passes the place id
 * to the OnItemClickListener.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerPlaces extends RecyclerView.Adapter<RecyclerPlaces.CustomView> {
    Context context;
    List<Places> mylist;
    /**
     * Static, so every instance of this adapter shares it, and each constructor call overwrites
     * it.
     */
    public static int positionSelected = -1;
    int Layout;
    private OnItemClickListener listener;


    public RecyclerPlaces(Context context, List<Places> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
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
        holder.city_text.setText("" + places.getCity().getFinal_name());
        holder.text_price.setText("" + places.getPrice());
        holder.text_title.setText("" + places.getName());
        holder.tow_text_desc.setText("" + places.getDescription());
        holder.row_text_comment.setText("" + places.getComments_count());
        holder.row_text_reservations.setText("" + places.getOrders_count());
        // The discount layout and the new price are shown or hidden together. A row rebound for a
        // place without an offer therefore hides both instead of showing old text.
        if (places.getOffer() != null) {
            holder.layout_discount.setVisibility(View.VISIBLE);
            holder.text_new_price.setVisibility(View.VISIBLE);
            holder.text_new_price.setText("" + mylist.get(position).getOffer().getPrice() + " " + context.getResources().getString(R.string.SAR));
        } else {
            holder.layout_discount.setVisibility(View.GONE);
            holder.text_new_price.setVisibility(View.GONE);
        }
        // The rating bar is only set when a rate string is present.
        if (places.getRate() != null) {
            // The text rate is parsed and truncated by intValue, so "3.9" becomes 3 stars, and a
            // non-numeric string throws NumberFormatException.
            int rate = Integer.valueOf(Double.valueOf(Double.parseDouble(places.getRate())).intValue());
            holder.ratingBar.setRating(rate);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends the place id, not the position, and the catches below keep listener
                    // exceptions inside onClick.
                    listener.onItemClick(v, places.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Only the first attachment is loaded, using RootManager.IMAGE_URL plus its path, and
        // Glide fetches it asynchronously.
        if (places.getAttachments().size() != 0) {
            Glide.with(context).
                    load(RootManager.IMAGE_URL + places.getAttachments().get(0).getAttachment()).
                    into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are only reused for
        // the same position.
        return position;
    }

    public class CustomView extends RecyclerView.ViewHolder {
        TextView time_text, city_text, text_title, text_price, tow_text_desc, row_text_comment, row_text_reservations, text_new_price;
        ImageView image;
        RatingBar ratingBar;
        /**
         * Container shown only when the bound place has an offer.
         */
        LinearLayout layout_discount;

        public CustomView(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_row);
            time_text = itemView.findViewById(R.id.time_text);
            city_text = itemView.findViewById(R.id.city_text);
            text_title = itemView.findViewById(R.id.text_title);
            text_price = itemView.findViewById(R.id.text_price);
            tow_text_desc = itemView.findViewById(R.id.tow_text_desc);
            row_text_comment = itemView.findViewById(R.id.row_text_comment);
            row_text_reservations = itemView.findViewById(R.id.row_text_reservations);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            text_new_price = itemView.findViewById(R.id.text_new_price);
            layout_discount = itemView.findViewById(R.id.layout_discount);
            // Applies fonts to the inflated row with the adapter's context, once per holder.
            FontManager.applyFont(context, itemView);
        }
    }
}
