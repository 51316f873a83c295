/*
 * Shows a list of PlaceFeatures as rows of a layout the caller picks, and reports row taps to an
 * OnItemClickListener. onCreateViewHolder inflates that layout and wraps it in a CustomView, which
 * finds its views and applies fonts once. onBindViewHolder then fills the row from the item at
 * that position: name, an image loaded from RootManager.IMAGE_URL plus the item's image path, and
 * the price followed by the SAR string. Availability picks one tint, colorPrimary or text_gray,
 * for the image, the selection icon and the name together.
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
import mytrip.app.mytripprovider.Medol.Places.PlaceFeatures;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerFacilitiesSelect extends RecyclerView.Adapter<RecyclerFacilitiesSelect.CustomView> {

    Context context;
    List<PlaceFeatures> mylist;
    /**
     * Static, so every instance of this adapter shares it and each constructor call overwrites it
     * for all of them; it starts at -1.
     */
    public static int positionSelected = -1;
    private OnItemClickListener listener;
    int Layout;

    public RecyclerFacilitiesSelect(Context context, List<PlaceFeatures> mylist, int layout, int mPositionSelected, OnItemClickListener listener) {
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

        PlaceFeatures model = mylist.get(position);
        // Appending "" turns the name into text, so a null name shows as the word null.
        holder.row_name.setText(model.getFinal_name() + "");
        Log.e("ddd", RootManager.IMAGE_URL + model.getImage());
        Glide.with(context).load(RootManager.IMAGE_URL + model.getImage()).into(holder.row_img);

        if (model.isAvailable()){
            // SRC_IN paints every drawn pixel with the tint and keeps its transparency, so the
            // image becomes a single-colour shape in the same colour as the name.
            holder.row_img.setColorFilter(ContextCompat.getColor(context,R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.imageSelect.setColorFilter(ContextCompat.getColor(context,R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.row_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.row_img.setColorFilter(ContextCompat.getColor(context,R.color.text_gray), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.imageSelect.setColorFilter(ContextCompat.getColor(context,R.color.text_gray), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.row_name.setTextColor(context.getResources().getColor(R.color.text_gray));
        }

        // A price of 150 gives the text 150, then a space, then the SAR string resource.
        holder.price_text.setText(model.getPrice() + " " + context.getResources().getString(R.string.SAR));

        holder.itemView.setOnClickListener(v -> {
            try {
                // position is the value captured when the row was bound, not read at tap time. The
                // listener declares checked exceptions, which are printed and dropped so a failing
                // handler does not end the click.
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
        // Returning the position gives each row its own view type, so a holder is only reused for
        // the same position; onCreateViewHolder ignores the value and always inflates Layout.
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
