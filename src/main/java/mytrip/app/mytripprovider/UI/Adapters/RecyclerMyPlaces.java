/*
 * Lists the provider's places as rows of a caller-chosen layout, with name, check-in and check-out
 * times, city and a category icon, plus edit and view buttons. onCreateViewHolder inflates the
 * layout into a CustomView that finds its views and applies fonts. onBindViewHolder fills the row
 * and attaches two click handlers that call the same OnItemClickTagListener. The tag tells the
 * listener which button was tapped, and the edit tag comes with the row position while the view
 * tag comes with the place id.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class RecyclerMyPlaces extends RecyclerView.Adapter<RecyclerMyPlaces.CustomView> {

    Context context;
    List<Places> mylist;
    /**
     * Static, so it is shared across instances and reset by every constructor call; it starts at
     * -1.
     */
    public static int positionSelected = -1;
    private OnItemClickTagListener listener;
    int Layout;

    public RecyclerMyPlaces(Context context, List<Places> mylist, int layout, int mPositionSelected, OnItemClickTagListener listener) {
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
        holder.text_checkin.setText(model.getTime_in() + "");
        holder.text_checkout.setText(model.getTime_out() + "");
        // Expects each place to have a city; a null getCity() throws here and stops the bind.
        holder.text_city.setText(model.getCity().getFinal_name() + "");

        // TextUtils.equals accepts a null id. Ids "1" to "5" each pick an icon. Any other id
        // leaves the image the layout set, since each holder serves only one position.
        if (TextUtils.equals("1" ,model.getCategory_id())){
            holder.img_row_chalet.setImageResource(R.drawable.ic_pool_icon);
        } else if (TextUtils.equals("2" ,model.getCategory_id())){
            holder.img_row_chalet.setImageResource(R.drawable.ic_resort_icon);
        } else if (TextUtils.equals("3" , model.getCategory_id())){
            holder.img_row_chalet.setImageResource(R.drawable.ic_camp);
        } else if (TextUtils.equals("4" , model.getCategory_id())){
            holder.img_row_chalet.setImageResource(R.drawable.ic_temple);
        } else if (TextUtils.equals("5" , model.getCategory_id())){
            holder.img_row_chalet.setImageResource(R.drawable.ic_cafe);
        }

        holder.layout_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Edit sends the row position captured at bind time with the tag edit.
                    listener.onItemClick(view, position, "edit");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.layout_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // View sends the place's id instead of the position in the same argument, so
                    // the second argument's meaning depends on the tag.
                    listener.onItemClick(view, model.getId(), "view");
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
        // One view type per position, so holders are not shared between rows.
        return position;
    }

    public class CustomView extends RecyclerView.ViewHolder {

        TextView row_name,text_checkin,text_checkout,text_city;
        LinearLayout layout_show,layout_edit;
        ImageView img_row_chalet;

        public CustomView(View itemView) {
            super(itemView);

            row_name = itemView.findViewById(R.id.row_name);
            text_checkin = itemView.findViewById(R.id.text_checkin);
            text_checkout = itemView.findViewById(R.id.text_checkout);
            text_city = itemView.findViewById(R.id.text_city);
            layout_show = itemView.findViewById(R.id.layout_show);
            layout_edit = itemView.findViewById(R.id.layout_edit);
            img_row_chalet = itemView.findViewById(R.id.img_row_chalet);

            // Runs once per created holder, so binding does not set fonts again.
            FontManager.applyFont(context, itemView);

        }
    }
}
