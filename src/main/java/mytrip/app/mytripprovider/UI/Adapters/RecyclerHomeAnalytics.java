/*
 * Shows HomeCategory items as rows of a caller-chosen layout, each with a name, a number and an
 * image, and reports taps by position to an OnItemClickListener. onCreateViewHolder inflates the
 * layout and builds a CustomView that finds its three views and sets fonts. onBindViewHolder then
 * fills those views from the item at the bound position.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.HomeCategory;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerHomeAnalytics extends RecyclerView.Adapter<RecyclerHomeAnalytics.CustomView> {

    Context context;
    List<HomeCategory> mylist;
    /**
     * Static: all instances share it and each constructor overwrites it.
     */
    public static int positionSelected = -1;
    private OnItemClickListener listener;
    int Layout;

    public RecyclerHomeAnalytics(Context context, List<HomeCategory> mylist, int layout, int mPositionSelected, OnItemClickListener listener) {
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

        HomeCategory model = mylist.get(position);
        holder.row_name.setText(model.getName() + "");
        // The count field is filled from the item's id, turned into text.
        holder.text_count.setText(model.getId() + "");
        // getImgRes is passed to Glide as it is, without the RootManager base URL.
        Glide.with(context).load(model.getImgRes()).into(holder.row_image);

        holder.itemView.setOnClickListener(v -> {
            try {
                // Reports the bind-time position; checked exceptions from the listener are printed
                // and dropped.
                listener.onItemClick(v, position);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type keeps holders from being recycled across rows.
        return position;
    }

    public class CustomView extends RecyclerView.ViewHolder {

        TextView row_name,text_count;
        ImageView row_image;

        public CustomView(View itemView) {
            super(itemView);

            row_name = itemView.findViewById(R.id.row_name);
            text_count = itemView.findViewById(R.id.text_count);
            row_image = itemView.findViewById(R.id.row_image);

            FontManager.applyFont(context, itemView);

        }
    }
}
