/*
 * Shows booking orders as rows with the place name, a status label, check-in and check-out dates,
 * the customer's name and, for rejected or cancelled orders, the stated reason. onBindViewHolder
 * fills the texts and calls GetStringState. That method returns the localized label and also
 * restyles the card, text colors, icon tints and footer for that status through one of two
 * SetColorText overloads. The accept and reject controls are made visible only for new orders.
 * Every tap goes to an OnItemClickTagListener with the row position and a tag of "reject",
 * "accept" or "view". Statuses are compared as strings against RootManager's order constants
 * converted to text.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickTagListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Order;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerOrders extends RecyclerView.Adapter<RecyclerOrders.CustomView> {
    Context context;
    List<Order> mylist;
    /**
     * Static, so every instance of this adapter shares it, and each constructor call overwrites
     * it.
     */
    public static int positionSelected = -1;
    int Layout;
    private OnItemClickTagListener listener;


    public RecyclerOrders(Context context, List<Order> mylist, int Layout, int positionSelected, OnItemClickTagListener listener) {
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
        final Order order = mylist.get(position);
        holder.row_name.setText("" + order.getPlace().getName());
        // The status is turned into text before matching. The label comes back empty when the
        // status equals none of the four state constants. Styling happens as a side effect of this
        // call.
        holder.row_state.setText("" + GetStringState(order.getStatus() + "", holder));
        holder.text_checkin.setText("" + order.getEnter_at());
        holder.text_checkout.setText("" + order.getLeave_at());
        holder.row_name_user.setText("" + order.getUser().getName());
        // The message is hidden and emptied on every bind, so a rebind after the order's status or
        // reason changes does not keep an earlier reason. The branches below show it again only
        // when a reason applies.
        holder.row_message.setVisibility(View.GONE);
        holder.row_message.setText("");
        // A reason appears only when the status matches and the matching reason field is non-null.
        // A rejected order with no reason keeps the message hidden.
        if (TextUtils.equals(RootManager.Order_Reject + "", order.getStatus())) {
            if (order.getReject_reason() != null) {
                holder.row_message.setVisibility(View.VISIBLE);
                holder.row_message.setText(order.getReject_reason() + "");
            }
        } else if (TextUtils.equals(RootManager.Order_Cancel + "", order.getStatus())) {
            if (order.getCancel_reason() != null) {
                holder.row_message.setVisibility(View.VISIBLE);
                holder.row_message.setText(order.getCancel_reason() + "");
            }
        }
        // The position is captured at bind time. It is sent with the "reject" tag, and listener
        // exceptions are caught and printed.
        holder.layout_reject.setOnClickListener(view -> {
            try {
                listener.onItemClick(view, position, "reject");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
        // Same position, tagged "accept".
        holder.layout_accept.setOnClickListener(view -> {
            try {
                listener.onItemClick(view, position, "accept");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
        // A tap anywhere else on the row sends the position with the "view" tag.
        holder.itemView.setOnClickListener(view -> {
            try {
                listener.onItemClick(view, position, "view");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    private String GetStringState(String state, RecyclerOrders.CustomView holder) {
        String state_name = "";
        // The action bar is hidden first and made visible only in the New branch, so accept and
        // reject controls appear only on new orders.
        holder.layout_action.setVisibility(View.GONE);
        // TextUtils.equals compares null-safely. Each constant is appended to "" so it can match
        // the string status.
        if (TextUtils.equals(RootManager.Order_New + "", state)) {
            state_name = context.getResources().getString(R.string.Order_New);
            holder.cardview_body_row.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            // New orders use the three-argument overload: dark text, a state label in the primary
            // color, and a white card.
            SetColorText(R.color.colorBlackLight, R.color.colorPrimary, holder);
            holder.layout_end.setBackgroundResource(R.color.colorPrimary);
            holder.layout_action.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(RootManager.Order_Accept + "", state)) {
            state_name = context.getResources().getString(R.string.Order_Accept);
            holder.cardview_body_row.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            // Accepted, rejected and cancelled orders all use white text on a colored card, and
            // the two-argument overload also recolors row_message.
            SetColorText(R.color.colorWhite, holder);
            holder.layout_end.setBackgroundResource(R.color.colorPrimary);
        } else if (TextUtils.equals(RootManager.Order_Reject + "", state)) {
            state_name = context.getResources().getString(R.string.Order_Reject);
            holder.cardview_body_row.setCardBackgroundColor(context.getResources().getColor(R.color.colorGrey));
            SetColorText(R.color.colorWhite, holder);
            holder.layout_end.setBackgroundResource(R.color.colorGrey);
        } else if (TextUtils.equals(RootManager.Order_Cancel + "", state)) {
            state_name = context.getResources().getString(R.string.Order_Cancel);
            // Cancelled orders differ from rejected ones only in the card color; both use
            // colorGrey for the footer.
            holder.cardview_body_row.setCardBackgroundColor(context.getResources().getColor(R.color.darker_gray));
            SetColorText(R.color.colorWhite, holder);
            holder.layout_end.setBackgroundResource(R.color.colorGrey);
        }
        // When no branch matches, the label is "" and the card, text colors and footer keep
        // whatever they had. Only layout_action is changed, to hidden.
        return state_name;
    }

    /**
     * The row text and icons take color, while the state label takes colorState.
     */
    private void SetColorText(int color, int colorState, RecyclerOrders.CustomView holder) {

        // Unlike the two-argument overload, this one leaves row_message's color unchanged.
        holder.row_name.setTextColor(context.getResources().getColor(color));
        holder.row_state.setTextColor(context.getResources().getColor(colorState));

        holder.text_checkin.setTextColor(context.getResources().getColor(color));
        holder.text_checkout.setTextColor(context.getResources().getColor(color));
        // SRC_IN tints each icon with the solid color while keeping the drawable's shape.
        holder.img_row_checkin.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        holder.img_row_checkout.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        holder.row_name_user.setTextColor(context.getResources().getColor(color));
    }

    /**
     * Applies one color to every row text, the state label, both icons and row_message.
     */
    private void SetColorText(int color, RecyclerOrders.CustomView holder) {

        holder.row_name.setTextColor(context.getResources().getColor(color));
        holder.row_state.setTextColor(context.getResources().getColor(color));
        holder.text_checkin.setTextColor(context.getResources().getColor(color));
        holder.text_checkout.setTextColor(context.getResources().getColor(color));
        holder.img_row_checkin.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        holder.img_row_checkout.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        holder.row_name_user.setTextColor(context.getResources().getColor(color));
        holder.row_message.setTextColor(context.getResources().getColor(color));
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
        TextView row_name, row_state, text_checkin, text_checkout, row_name_user, row_message;
        ImageView img_row_checkin, img_row_date, img_row_checkout;
        CardView cardview_close, cardview_body_row;
        LinearLayout layout_reject, layout_accept, layout_action, layout_end;

        public CustomView(View itemView) {
            super(itemView);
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
            row_message = itemView.findViewById(R.id.row_message);
            // Applies fonts to the inflated row with the adapter's context, once per holder.
            FontManager.applyFont(context, itemView);
        }
    }
}
