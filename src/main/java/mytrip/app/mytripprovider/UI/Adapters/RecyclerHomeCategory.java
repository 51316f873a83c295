/*
 * Turns a list of HomeCategory items into rows of a caller-chosen layout showing name, a number
 * and an image, and passes row taps to an OnItemClickListener. The RecyclerView calls
 * onCreateViewHolder, which inflates the layout into a CustomView that looks up its views and
 * applies fonts. onBindViewHolder then writes the item's data into that holder.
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

public class RecyclerHomeCategory extends RecyclerView.Adapter<RecyclerHomeCategory.CustomView> {

    Context context;
    List<HomeCategory> mylist;
    /**
     * Static field: one value shared by every instance, replaced by each new adapter's
     * constructor.
     */
    public static int positionSelected = -1;
    private OnItemClickListener listener;
    int Layout;

    public RecyclerHomeCategory(Context context, List<HomeCategory> mylist, int layout, int mPositionSelected, OnItemClickListener listener) {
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
        // The number shown is the item's id, converted to text by appending "".
        holder.text_count.setText(model.getId() + "");
        // Glide receives getImgRes directly; no base URL is prefixed.
        Glide.with(context).load(model.getImgRes()).into(holder.row_image);

        holder.itemView.setOnClickListener(v -> {
            try {
                // The listener gets the position captured at bind time; its checked exceptions are
                // printed and dropped.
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
        // A distinct view type per position means each holder only ever serves one row.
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
