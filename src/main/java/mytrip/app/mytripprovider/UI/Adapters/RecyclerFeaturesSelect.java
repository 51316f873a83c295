/*
 * Shows a list of CategoryFeatures as rows of a caller-chosen layout, and reports row taps to an
 * OnItemClickListener. The RecyclerView calls onCreateViewHolder, which inflates the layout into a
 * CustomView that looks up its views and sets fonts once. It then calls onBindViewHolder for each
 * position to set the name, the image from RootManager.IMAGE_URL plus the item's path, and the
 * price or a Free label. Available items are tinted colorPrimary and unavailable ones text_gray.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
import mytrip.app.mytripprovider.Medol.Install.CategoryFeatures;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerFeaturesSelect extends RecyclerView.Adapter<RecyclerFeaturesSelect.CustomView> {

    Context context;
    List<CategoryFeatures> mylist;
    /**
     * Shared by every instance of this class; creating a new adapter replaces the value seen
     * through all existing ones. Its starting value is -1.
     */
    public static int positionSelected = -1;
    private OnItemClickListener listener;
    int Layout;

    public RecyclerFeaturesSelect(Context context, List<CategoryFeatures> mylist, int layout, int mPositionSelected, OnItemClickListener listener) {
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

        CategoryFeatures model = mylist.get(position);
        holder.row_name.setText(model.getFinal_name() + "");
        Log.e("ddd", RootManager.IMAGE_URL + model.getImage());
        // The URL is logged on every bind. If loading fails, Glide shows R.drawable.logo in place
        // of the image.
        Glide.with(context).load(RootManager.IMAGE_URL + model.getImage()).error(R.drawable.logo).into(holder.row_img);

        if (model.isAvailable()){
            // SRC_IN keeps only the image's shape and fills it with the tint; the icon and the
            // name get the same colour.
            holder.row_img.setColorFilter(ContextCompat.getColor(context,R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.imageSelect.setColorFilter(ContextCompat.getColor(context,R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.row_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.row_img.setColorFilter(ContextCompat.getColor(context,R.color.text_gray), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.imageSelect.setColorFilter(ContextCompat.getColor(context,R.color.text_gray), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.row_name.setTextColor(context.getResources().getColor(R.color.text_gray));
        }

        // A null price shows the Free string. Any other value is shown as text with no currency,
        // so 20 shows as 20.
        if (model.getPrice() != null){
            holder.price_text.setText(model.getPrice() + "");
        } else {
            holder.price_text.setText(context.getResources().getString(R.string.Free));
        }

        holder.itemView.setOnClickListener(v -> {
            try {
                // The lambda passes the position captured at bind time. Checked exceptions from
                // the listener are printed and dropped.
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
        // Each position gets its own view type, so a holder built for one row is never rebound to
        // another; the type is not otherwise used.
        return position;
    }

    public class CustomView extends RecyclerView.ViewHolder {

        TextView row_name,price_text;
        ImageView row_img,imageSelect;

        public CustomView(View itemView) {
            super(itemView);

            row_name = itemView.findViewById(R.id.row_name);
            row_img = itemView.findViewById(R.id.row_img);
            imageSelect = itemView.findViewById(R.id.imageSelect);
            price_text = itemView.findViewById(R.id.price_text);

            FontManager.applyFont(context, itemView);

        }
    }
}
