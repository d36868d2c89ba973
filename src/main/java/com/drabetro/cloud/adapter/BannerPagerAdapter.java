/*
 * Fills a ViewPager banner from a list of ready ImageViews, loading each page's picture from the
 * thumbnail of the matching NewItem. The page count comes from imageViews, while instantiateItem
 * maps pager positions onto newItems with one extra page at each end. With more than one item, the
 * first page repeats the last item and the final page repeats the first. The ImageView for a
 * position is added to the pager when the page is created and removed again when it is destroyed.
 */
package com.drabetro.cloud.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageUtils;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Indexed directly by pager position. With more than one item the mapping below reaches
     * position newItems.size() + 1, so showing every item takes newItems.size() + 2 views.
     */
    private List<ImageView> imageViews;
    private List<NewItem> newItems;

    public BannerPagerAdapter(List<ImageView> imageViews, List<NewItem> newItems) {
        this.imageViews = imageViews;
        this.newItems = newItems;
    }

    @Override
    public int getCount() {
        return imageViews == null ? 0 : imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The modulo only matters for a position at or past the list size; for example, position 7
        // with 5 views removes view 2.
        container.removeView(imageViews.get(position % imageViews.size()));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        //图片
        ImageView imageView = imageViews.get(position);
        // With a single item the position is used unchanged, so only page 0 maps to a real item.
        if (newItems.size() == 1) {
            ImageUtils.displayImage(container.getContext(), newItems.get(position).getThumb(), imageView, R.drawable.loading_top_default_bg,
                    ImageOptionsUtils.getListOptions(4));
        } else {
            // Example with 3 items and 5 pages: position 0 shows item 2, positions 1 to 3 show
            // items 0 to 2, and position 4 shows item 0 again.
            if (position == 0){
                ImageUtils.displayImage(container.getContext(), newItems.get(newItems.size()-1).getThumb(), imageView, R.drawable.loading_top_default_bg,
                        ImageOptionsUtils.getListOptions(4));
            }else if (position == newItems.size() + 1){
                ImageUtils.displayImage(container.getContext(), newItems.get(0).getThumb(), imageView, R.drawable.loading_top_default_bg,
                        ImageOptionsUtils.getListOptions(4));
            }else {
                ImageUtils.displayImage(container.getContext(), newItems.get(position - 1).getThumb(), imageView, R.drawable.loading_top_default_bg,
                        ImageOptionsUtils.getListOptions(4));
            }
        }

        ((ViewPager) container).addView(imageView);
        return imageView;

    }
}
