/*
 * Feeds the image slider one slide per attachment. Each picture is loaded with Glide from
 * RootManager.IMAGE_URL joined to the attachment's value, into a row_slider_image view. getCount
 * treats a null list as empty, so a place with no attachments shows no slides. Exceptions thrown
 * by the click listener are printed rather than rethrown, so a failing handler does not crash the
 * slider.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import org.json.JSONException;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Places.Attachments;
import mytrip.app.mytripprovider.R;

/**
 * Slides of a place's pictures; a tap reports the slide's position to the listener.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {
    private Context context;
    private List<Attachments> items;
    private OnItemClickListener listener;

    public SliderAdapter(Context context, List<Attachments> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_slider_image, parent, false);
        return new SliderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder holder, final int position) {
        // The URL is plain string concatenation, so the attachment value must be a path relative
        // to IMAGE_URL.
        Glide.with(context).load(RootManager.IMAGE_URL + items.get(position).getAttachment()).into(holder.imageView);
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position passed on is the final parameter captured when the slide was
                    // bound.
                    listener.onItemClick(v, position);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static class SliderViewHolder extends SliderViewAdapter.ViewHolder {
        ImageView imageView;

        SliderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
