/*
 * Shows selectable category chips. The row whose position equals the static positionSelected gets
 * the selected shape and white text, and every other row is drawn grey. A click passes the
 * position to the listener and then stores it as the selection. The adapter does not notify
 * RecyclerView itself, so the highlight moves only when the rows are bound again.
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
import mytrip.app.mytripprovider.Medol.Install.Category;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerCategories extends RecyclerView.Adapter<RecyclerCategories.CustomView> {
    Context context;
    List<Category> mylist;
    private OnItemClickListener listener;
    int Layout;
    /**
     * Static and shared by every instance; the starting value -1 matches no position, so no row is
     * highlighted.
     */
    public static int positionSelected = -1;
    public RecyclerCategories(Context context,List<Category> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
        // We pass the data when we are creating the adapter
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = positionSelected;
        this.Layout = Layout;
    }
    @Override
    public CustomView  onCreateViewHolder(ViewGroup parent,
                                          int viewType) {
        // Here we inflate the layout that we have created
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(Layout, parent, false);

        return new CustomView(itemView);
    }
    @Override
    public void  onBindViewHolder(CustomView holder, final int position) {
        Category category = mylist.get(position);
        holder.row_name.setText(""+ category.getFinal_name());


        // Both branches set the background and the text color, so a row that is bound again never
        // keeps an old highlight. Example: with positionSelected 2, row 2 shows white text on the
        // selected shape and rows 0, 1 and 3 show grey.
        if (position==positionSelected) {
            holder.itemView.setBackgroundResource(R.drawable.shape_select);
            holder.row_name.setTextColor(context.getResources().getColor(R.color.colorWhite));

        }else {
            holder.itemView.setBackgroundResource(R.drawable.shape_un_select);
            holder.row_name.setTextColor(context.getResources().getColor(R.color.text_gray));

        }



        // The listener runs before the selection is stored, so a listener that reads
        // positionSelected sees the old value.
        holder.itemView.setOnClickListener((v) -> {
            try {
                listener.onItemClick(v, position);
                positionSelected =  position;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
    }
    public class CustomView extends RecyclerView.ViewHolder {
        /**
         * Initialized after super(itemView) has run, so the lookup finds row_name in the inflated
         * row.
         */
        TextView row_name = itemView
                .findViewById(R.id.row_name);
        public CustomView(View itemView) {
            super(itemView);
            FontManager.applyFont(context,itemView);


        }
    }
    @Override
    // return the size of the list
    public int  getItemCount() {
        return  mylist.size();
    }
    /**
     * Returning the position gives each row its own view type, so holders are not shared between
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
