/*
 * Lists place features, each with a name and an icon loaded by Glide from RootManager.IMAGE_URL
 * joined to the feature's image path. For an available feature the icon, the selection mark and
 * the name are tinted with the primary color; otherwise all three are grey. A row click passes the
 * position to the listener. The static positionSelected is set only by the constructor.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Places.PlaceFeatures;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerFacilities extends RecyclerView.Adapter<RecyclerFacilities.CustomView> {
    Context context;
    List<PlaceFeatures> mylist;
    private OnItemClickListener listener;
    int Layout;
    /**
     * Static and shared by every instance; only the constructor writes it in this class.
     */
    public static int positionSelected = -1;


    public RecyclerFacilities(Context context,List<PlaceFeatures> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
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
    /**
     * viewType is ignored; the caller's layout must contain row_name, row_img and imageSelect.
     */
    @Override
    public void  onBindViewHolder(CustomView holder, final int position) {
        PlaceFeatures feature = mylist.get(position);
        holder.row_name.setText(""+ feature.getFinal_name());

        // Logs the full image URL for each row as it is bound.
        Log.e("ddd",RootManager.IMAGE_URL + feature.getImage());

        // The image is loaded again on every bind; a null image path gives a URL ending in "null".
        Glide.with(context).load(RootManager.IMAGE_URL + feature.getImage()).into(holder.row_img);

        // SRC_IN swaps the icon's colors for the tint and keeps its shape, so the same icon reads
        // as on or off. Both branches set all three views, so a row that is bound again keeps no
        // old colors.
        if (feature.isAvailable()) {
            holder.row_img.setColorFilter(ContextCompat.getColor(context,R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            holder.imageSelect.setColorFilter(ContextCompat.getColor(context,R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            holder.row_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        }else {
            holder.row_img.setColorFilter(ContextCompat.getColor(context,R.color.text_gray), PorterDuff.Mode.SRC_IN);
            holder.imageSelect.setColorFilter(ContextCompat.getColor(context,R.color.text_gray), PorterDuff.Mode.SRC_IN);
            holder.row_name.setTextColor(context.getResources().getColor(R.color.text_gray));

        }



        // A click does not change isAvailable or the colors; the tint changes only when the row is
        // bound again.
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
         * Field initializers run after super(itemView), so these lookups find views in the
         * inflated row.
         */
        TextView row_name = itemView
                .findViewById(R.id.row_name);
        ImageView row_img = itemView
                .findViewById(R.id.row_img);


        /**
         * imageSelect gets the same tint as the icon; it is never hidden or shown here.
         */
        ImageView imageSelect = itemView
                .findViewById(R.id.imageSelect);
        public CustomView(View itemView) {
            super(itemView);


            // Uses the adapter's context, which is reachable because CustomView is an inner class.
            FontManager.applyFont(context,itemView);

        }
    }
    @Override
    // return the size of the list
    public int  getItemCount() {
        return  mylist.size();
    }
    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
