/*
 * Shows a list of Notification items as rows of a caller-chosen layout with a title and a message,
 * and reports taps to an OnItemClickTagListener with the tag view. onCreateViewHolder inflates the
 * layout and builds a CustomView that applies fonts and looks up its views. onBindViewHolder sets
 * the texts and colours the title by read state.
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

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickTagListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Notification;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerNotifcation extends RecyclerView.Adapter<RecyclerNotifcation.CustomView> {



    Context context;
    List<Notification> mylist;
    private OnItemClickTagListener listener;
    int Layout;

    public RecyclerNotifcation(Context context, List<Notification> mylist, int layout, OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.Layout = layout;

    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layout, parent, false);
        return new CustomView(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CustomView holder, int position) {

        // Appending "" makes a null title or message show as the word null.
        holder.text_title.setText(mylist.get(position).getTitle() + "");
        holder.text_body.setText(mylist.get(position).getMessage() + "");

        // unread notifications get the highlight colour
        if (mylist.get(position).getRead_at() == null){
            holder.text_title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            // A notification with any read_at value gets colorBlackLight.
            holder.text_title.setTextColor(context.getResources().getColor(R.color.colorBlackLight));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Passes the position captured at bind time with the tag view; checked
                    // exceptions from the listener are printed and dropped.
                    listener.onItemClick(view, position, "view");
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
        // Returning the position makes each row its own view type, so a holder is bound only to
        // its own position.
        return position;
    }

    public class CustomView extends RecyclerView.ViewHolder {

        TextView text_title,text_body;
        ImageView image_row;

        public CustomView(View itemView) {
            super(itemView);
            // Fonts are applied to the whole inflated row before the views are looked up.
            FontManager.applyFont(context, itemView);
            text_title = itemView.findViewById(R.id.text_title);
            text_body = itemView.findViewById(R.id.text_body);
            image_row = itemView.findViewById(R.id.image_row);
        }
    }


}
