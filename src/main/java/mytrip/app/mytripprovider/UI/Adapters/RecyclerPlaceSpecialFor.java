/*
 * Lists PlaceSpecialFor entries as single-text rows showing each entry's final name, and reports a
 * tap to an OnItemClickListener with the row position. Rows are inflated from the layout id given
 * to the constructor. Each holder finds its one TextView and applies fonts to the row.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.PlaceSpecialFor;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerPlaceSpecialFor extends RecyclerView.Adapter<RecyclerPlaceSpecialFor.CustomView> {
    Context context;
    List<PlaceSpecialFor> mylist;
    /**
     * Static, so every instance of this adapter shares it, and each constructor call overwrites
     * it.
     */
    public static int positionSelected = -1;
    int Layout;
    private OnItemClickListener listener;

    public RecyclerPlaceSpecialFor(Context context, List<PlaceSpecialFor> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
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
        PlaceSpecialFor specialFor = mylist.get(position);
        holder.row_name.setText("" + specialFor.getFinal_name());
        // The listener receives the position captured at bind time. Its JSONException and
        // FileNotFoundException are caught and printed inside the click callback.
        holder.itemView.setOnClickListener(view -> {
            try {
                listener.onItemClick(view, position);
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
        // Returning the position gives each row its own view type, so holders are only reused for
        // the same position.
        return position;
    }

    public class CustomView extends RecyclerView.ViewHolder {
        /**
         * Field initializers run right after super(itemView) returns, so itemView is already set
         * when this lookup runs.
         */
        TextView row_name = itemView.findViewById(R.id.row_name);

        public CustomView(View itemView) {
            super(itemView);
            // Applies fonts to the inflated row with the adapter's context.
            FontManager.applyFont(context, itemView);
        }
    }
}
