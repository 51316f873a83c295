/*
 * Shows the provider's orders as cards in a paged list. For each Order it fills in the place name,
 * status label, check-in and check-out times and user name. The status also decides the card, text
 * and icon colors, and whether the accept and reject buttons appear. Taps on accept, reject or the
 * card body all go to one OnItemClickTagListener with the row position and a tag. DIFF_CALLBACK
 * lets the paging adapter tell which orders were added, removed or changed when a new list
 * arrives.
 */
package mytrip.app.mytripprovider.UI.Adapters.Product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;

import mytrip.app.mytripprovider.Callback.OnItemClickTagListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Order;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class ItemAdapter extends PagedListAdapter<Order, ItemAdapter.ItemViewHolder> {

    /**
     * Used to inflate rows, read strings and colors, and apply fonts in each holder; the adapter
     * keeps it for its whole life.
     */
    private Context mCtx;
    /**
     * The single receiver of all three row actions: the tag string says which action and the
     * position says which row.
     */
    private OnItemClickTagListener callback;

    public ItemAdapter(Context mCtx, OnItemClickTagListener callback) {
        super(DIFF_CALLBACK);
        this.mCtx = mCtx;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.row_list_order_provider, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // In a paged adapter, getItem also lets the list load more pages as this position nears
        // the end of what has been loaded.
        final Order model = getItem(position);
        // Concatenating with an empty string turns any value into text, and a null value shows as
        // the word null. Place and user must be non-null, or these calls throw.
        holder.row_name.setText("" + model.getPlace().getName());
        // GetStringState also restyles the row and shows or hides the action buttons, so it runs
        // on every bind to replace whatever styling the recycled view kept from another order. The
        // status is compared as text: a status of 2 becomes "2" and matches a constant whose text
        // is "2".
        holder.row_state.setText("" + GetStringState(model.getStatus() + "", holder));
        holder.text_checkin.setText("" + model.getEnter_at());
        holder.text_checkout.setText("" + model.getLeave_at());
        holder.row_name_user.setText("" + model.getUser().getName());
        holder.layout_reject.setOnClickListener(item -> {
            try {
                // Only the position and the tag are passed; the listener has to fetch the order
                // itself, for example with getItem(position). The position is read at the click,
                // since rows inserted or removed above shift it without a rebind.
                if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION)
                    callback.onItemClick(item, holder.getBindingAdapterPosition(), "reject");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
        // Each bind sets new listeners, replacing the ones the recycled view had for its previous
        // order. The two checked exceptions have to be caught because the listener's method
        // declares them.
        holder.layout_accept.setOnClickListener(item -> {

            try {
                if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION)
                    callback.onItemClick(item, holder.getBindingAdapterPosition(), "accept");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
        // A tap anywhere else on the card is sent as view, while the clickable accept and reject
        // areas take their own taps.
        holder.itemView.setOnClickListener(item -> {
            try {
                if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION)
                    callback.onItemClick(item, holder.getBindingAdapterPosition(), "view");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Returns the label for a status and, along the way, colors the card, text and icons and
     * toggles the action area. The action area is hidden first and shown again only for a new
     * order, so accepted, rejected and cancelled rows offer no accept or reject. A status matching
     * none of the four returns an empty label and leaves the colors as they were.
     */
    private String GetStringState(String State, ItemViewHolder holder) {
        String state_name = "";
        holder.layout_action.setVisibility(View.GONE);
        if (TextUtils.equals(RootManager.Order_New + "", State)) {
            state_name = mCtx.getResources().getString(R.string.Order_New);
            holder.cardview_body_row.setCardBackgroundColor(mCtx.getResources().getColor(R.color.colorWhite));
            // New orders get dark text on a white card with the state label in the primary color;
            // the other states use white text on a colored card.
            SetColorText(R.color.colorBlackLight, R.color.colorPrimary, holder);
            holder.layout_end.setBackgroundResource(R.color.colorPrimary);
            holder.layout_action.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals(RootManager.Order_Accept + "", State)) {
            state_name = mCtx.getResources().getString(R.string.Order_Accept);
            holder.cardview_body_row.setCardBackgroundColor(mCtx.getResources().getColor(R.color.colorPrimary));
            SetColorText(R.color.colorWhite, holder);
            holder.layout_end.setBackgroundResource(R.color.colorPrimary);

        } else if (TextUtils.equals(RootManager.Order_Reject + "", State)) {
            state_name = mCtx.getResources().getString(R.string.Order_Reject);
            holder.cardview_body_row.setCardBackgroundColor(mCtx.getResources().getColor(R.color.colorGrey));
            SetColorText(R.color.colorWhite, holder);
            holder.layout_end.setBackgroundResource(R.color.colorGrey);

        } else if (TextUtils.equals(RootManager.Order_Cancel + "", State)) {
            state_name = mCtx.getResources().getString(R.string.Order_Cancel);
            holder.cardview_body_row.setCardBackgroundColor(mCtx.getResources().getColor(R.color.darker_gray));
            SetColorText(R.color.colorWhite, holder);
            holder.layout_end.setBackgroundResource(R.color.colorGrey);

        }

        return state_name;
    }

    /**
     * Two-color form: colorText goes to the names, times and icons, and colorState goes to the
     * state label only. SRC_IN tints the icons so their shape stays and only their color changes.
     */
    private void SetColorText(int colorText, int colorState, ItemViewHolder holder) {
        holder.row_name.setTextColor(mCtx.getResources().getColor(colorText));
        holder.row_state.setTextColor(mCtx.getResources().getColor(colorState));
        holder.text_checkin.setTextColor(mCtx.getResources().getColor(colorText));
        holder.text_checkout.setTextColor(mCtx.getResources().getColor(colorText));
        holder.img_row_checkin.setColorFilter(ContextCompat.getColor(mCtx, colorText), PorterDuff.Mode.SRC_IN);
        holder.img_row_checkout.setColorFilter(ContextCompat.getColor(mCtx, colorText), PorterDuff.Mode.SRC_IN);
        holder.row_name_user.setTextColor(mCtx.getResources().getColor(colorText));

    }

    /**
     * One-color form: the state label takes the same color as everything else.
     */
    private void SetColorText(int colorText, ItemViewHolder holder) {
        holder.row_name.setTextColor(mCtx.getResources().getColor(colorText));
        holder.row_state.setTextColor(mCtx.getResources().getColor(colorText));
        holder.text_checkin.setTextColor(mCtx.getResources().getColor(colorText));
        holder.text_checkout.setTextColor(mCtx.getResources().getColor(colorText));
        holder.img_row_checkin.setColorFilter(ContextCompat.getColor(mCtx, colorText), PorterDuff.Mode.SRC_IN);
        holder.img_row_checkout.setColorFilter(ContextCompat.getColor(mCtx, colorText), PorterDuff.Mode.SRC_IN);
        holder.row_name_user.setTextColor(mCtx.getResources().getColor(colorText));

    }

    /**
     * Rows are matched by order id, and a matched row is redrawn only when Order.equals reports
     * that its contents differ.
     */
    private static DiffUtil.ItemCallback<Order> DIFF_CALLBACK = new DiffUtil.ItemCallback<Order>() {
        @Override
        public boolean areItemsTheSame(Order oldItem, Order newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(Order oldItem, Order newItem) {
            return oldItem.equals(newItem);
        }
    };


    /**
     * An inner class rather than a static one, so it can reach mCtx for fonts. Views are looked up
     * once here and reused on every bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView row_name, text_checkout, text_checkin, row_state, row_name_user;
        CardView cardview_body_row, cardview_close;
        ImageView img_row_date, img_row_checkout, img_row_checkin;
        LinearLayout layout_end, layout_action, layout_accept, layout_reject;

        public ItemViewHolder(View itemView) {
            super(itemView);
            FontManager.applyFont(mCtx, itemView);

            row_name = itemView.findViewById(R.id.row_name);
            text_checkout = itemView.findViewById(R.id.text_checkout);
            text_checkin = itemView.findViewById(R.id.text_checkin);
            row_state = itemView.findViewById(R.id.row_state);
            cardview_body_row = itemView.findViewById(R.id.cardview_body_row);
            img_row_checkin = itemView.findViewById(R.id.img_row_checkin);
            img_row_checkout = itemView.findViewById(R.id.img_row_checkout);
            cardview_close = itemView.findViewById(R.id.cardview_close);
            row_name_user = itemView.findViewById(R.id.row_name_user);
            layout_end = itemView.findViewById(R.id.layout_end);
            layout_action = itemView.findViewById(R.id.layout_action);
            layout_accept = itemView.findViewById(R.id.layout_accept);
            layout_reject = itemView.findViewById(R.id.layout_reject);
        }
    }
}
