/*
 * Pages a list of ratings in a ViewPager, inflating one card per rating that shows its review text
 * and star value. Each page takes 70% of the pager width so the next card shows at the edge,
 * unless there is only one rating, which fills the whole width.
 */
package mytrip.app.mytripprovider.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Places.Rates;
import mytrip.app.mytripprovider.R;

public class AdapterComment extends PagerAdapter {

    private List<Rates> ratesList;
    Context mContext;

    private LayoutInflater mInflater;


    public AdapterComment(Context mContext, List<Rates> ratesList) {

        this.ratesList = ratesList;
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Removes the view that instantiateItem returned, because that view is the key object for its
     * page.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {

        return ratesList.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Example: with three ratings each page is 0.7 of the width; with one rating it is 1.
        if (ratesList.size() == 1) {
            return 1f;
        } else {
            return 0.7f;
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.list_item_comment, container, false);

        FontManager.applyFont(mContext,view);

        TextView tvName = view
                .findViewById(R.id.tvName);
        RatingBar ratingBar = view
                .findViewById(R.id.ratingBar);




        tvName.setText(""+ratesList.get(position).getReview().toString());
        // The rate string must be a whole number, because parseInt throws on a value such as
        // "4.5". The result is shown as whole stars.
        ratingBar.setRating(Integer.valueOf(Integer.parseInt(ratesList.get(position).getRate())));





        // The view is added to the container and also returned, so isViewFromObject can match the
        // page by equality.
        container.addView(view);
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
