/*
 * Lists Utilities items, each with a name and an icon, in a layout chosen by the caller. In select
 * mode, each row's icon and text color follow its checked flag, and taps go to the listener with
 * the row position. Outside select mode, every row shows the agree icon in the normal color and
 * taps are ignored. The adapter never changes the checked flag itself, so the listener has to
 * update the model and notify the adapter before a row changes.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.Utilities;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerUtilitiesSelect extends RecyclerView.Adapter<RecyclerUtilitiesSelect.CustomView> {
    Context context;
    /**
     * The layout resource comes from the caller and must contain row_name and row_image.
     */
    int Layout;
    List<Utilities> mylist;
    boolean SelectMode = false;
    private OnItemClickListener listener;
    /**
     * Because it is static, the value the constructor writes is shared by every instance and
     * outlives the adapter.
     */
    public static int positionSelected = -1;

    public RecyclerUtilitiesSelect(Context context, List<Utilities> mylist, int Layout, int positionSelected, boolean SelectMode, OnItemClickListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = positionSelected;
        this.Layout = Layout;
        this.SelectMode = SelectMode;
    }

    @NonNull
    @Override
    public CustomView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(Layout, parent, false);
        return new CustomView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomView myModelViewHolder, final int position) {
        final Utilities model = mylist.get(position);
        myModelViewHolder.row_name.setText(model.getFinal_name() + "");
        if (SelectMode) {
            if (model.isChecked()) {
                myModelViewHolder.row_img.setImageResource(R.drawable.ic_agree);
                myModelViewHolder.row_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                myModelViewHolder.row_img.setImageResource(R.drawable.ic_gree_false);
                myModelViewHolder.row_name.setTextColor(context.getResources().getColor(R.color.colorBlackLight));
            }
        } else {
            myModelViewHolder.row_img.setImageResource(R.drawable.ic_agree);
            myModelViewHolder.row_name.setTextColor(context.getResources().getColor(R.color.colorBlackLight));

        }
        myModelViewHolder.itemView.setOnClickListener(item -> {
            // The position passed to the listener is the one captured when the row was bound.
            if (SelectMode)
                try {
                    listener.onItemClick(item, position);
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
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    public class CustomView extends RecyclerView.ViewHolder {
        TextView row_name;
        ImageView row_img;

        public CustomView(@NonNull View itemView) {
            super(itemView);
            FontManager.applyFont(context, itemView);

            row_name = itemView.findViewById(R.id.row_name);
            row_img = itemView.findViewById(R.id.row_image);


        }
    }


}
