/*
 * Binds a list of ImagesUp items to rows that each show one image, loaded with Glide from a server
 * path joined to RootManager.IMAGE_URL or from a local URI. A click on a row's dateLayout view
 * passes the row position to the listener. A JSONException or FileNotFoundException thrown by the
 * listener is printed and then dropped.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Medol.ImagesUp;
import mytrip.app.mytripprovider.R;

import org.json.JSONException;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder>{
    private List<ImagesUp> itemList;
    private OnItemClickListener listener;
    private Context context;

    public ImageAdapter(Context context, List<ImagesUp> itemList, OnItemClickListener listener) {
        this.itemList = itemList;
        this.context=context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_row, parent, false);


        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ImagesUp item = itemList.get(position);


        // Glide requests into the same ImageView replace each other, so when an item has both a
        // URI and a server path, the server path loaded last is the one shown.
        if (item.getImages()!=null&&!item.getImages().isEmpty()){
            Glide.with(context).load(RootManager.IMAGE_URL + item.getImages()).into(holder.userImage);
        }

        Log.e("itemimage",""+item.getUri());
        // A local URI is loaded as is, without the server prefix.
        if (item.getUri()!=null){
            Glide.with(context).load(item.getUri()).into(holder.userImage);
        }
        if (item.getImages()!= null){
            Glide.with(context).load(RootManager.IMAGE_URL + item.getImages()).into(holder.userImage);
        }

        // Only the dateLayout view takes the click, not the whole row, and the listener gets the
        // position captured when the row was bound.
        holder.dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onItemClick(v, position);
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
        return itemList.size();
    }

    /**
     * Holds the two ImageViews, which are looked up once for each inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView userImage,dateLayout;

        MyViewHolder(View myView) {
            super(myView);

            userImage = myView.findViewById(R.id.imageView);
            dateLayout = myView.findViewById(R.id.dateLayout);

        }
    }
}
