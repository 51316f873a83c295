/*
 * Shows categories in rows inflated from a layout id given by the caller, each row with the
 * category's name and, for ids 1 through 5, a fixed drawable icon. Clicking a row reports its
 * position to the listener and then records it in positionSelected. That field is static, so one
 * value is shared by every instance of this adapter. getItemViewType returns the position, so each
 * row has its own view type and a holder is reused only for its own position.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.Category;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class RecyclerAddCategories extends RecyclerView.Adapter<RecyclerAddCategories.CustomView> {
    Context context;
    List<Category> mylist;
    int Layout;
    private OnItemClickListener listener;
    /**
     * Static, so one value is shared by every instance; each new adapter overwrites it from its
     * constructor.
     */
    public static int positionSelected = -1;
    public RecyclerAddCategories(Context context,List<Category> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
        // We pass the data when we are creating the adapter
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        // Assigning through this still sets the static field shared by all instances.
        this.positionSelected = positionSelected;
        this.Layout = Layout;


    }
    /**
     * viewType is ignored: every row uses the caller's layout, which must contain text_row_name
     * and img_row_chalet.
     */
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
        holder.text_row_name.setText(""+ category.getFinal_name());

        // Ids outside 1 to 5 get no icon set here.
        if (category.getId()==1){
            holder.img_row_chalet.setImageResource(R.drawable.ic_pool_icon);
            
        } else if (category.getId()==2){
            holder.img_row_chalet.setImageResource(R.drawable.ic_resort_icon);

        }
        else if (category.getId()==3){
            holder.img_row_chalet.setImageResource(R.drawable.ic_camp);

        }
        else if (category.getId()==4){
            holder.img_row_chalet.setImageResource(R.drawable.ic_temple);

        }
        else if (category.getId()==5){
            holder.img_row_chalet.setImageResource(R.drawable.ic_cafe);

        }



        // The listener runs before positionSelected is updated, so during onItemClick the field
        // still holds the previous choice; if the listener throws, the new position is not
        // recorded.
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
         * Field initializers run after super(itemView) has set itemView, so these lookups find
         * views in the inflated row.
         */
        TextView text_row_name = itemView
                .findViewById(R.id.text_row_name);
        ImageView img_row_chalet = itemView
                .findViewById(R.id.img_row_chalet);
        public CustomView(View itemView) {
            super(itemView);
            // Uses the adapter's context, which is reachable because CustomView is an inner class.
            FontManager.applyFont(context,itemView);


        }
    }
    @Override
    // return the size of the list
    public int  getItemCount() {
        return  mylist.size();
    }
    /**
     * Returning the position gives each row its own type, so a holder is reused only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
