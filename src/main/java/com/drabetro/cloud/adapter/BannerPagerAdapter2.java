/*
 * Supplies the pages of a looping image banner, where each page is a prebuilt ImageView from the
 * given list, filled with a NewItem thumbnail and a default loading drawable. With several items
 * the view list is expected to hold two extra pages. Page 0 shows the last item, pages 1 to n show
 * items 0 to n−1, and page n+1 shows the first item again. With one item, page 0 shows that item.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerPagerAdapter2 extends PagerAdapter {

    private List<ImageView> imageViews;
    private List<NewItem> items;
    protected ImageLoader imageLoader;

    public BannerPagerAdapter2(List<ImageView> imageViews, List<NewItem> items, ImageLoader imageLoader) {
        this.imageViews = imageViews;
        this.imageLoader = imageLoader;
        this.items = items;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem added for this position, and the modulo
        // keeps the index inside the list.
        container.removeView(imageViews.get(position % imageViews.size()));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The page position indexes imageViews directly, so there is one view per page.
        ImageView imageView = imageViews.get(position);
        if (items.size() == 1) {
            ImageUtils.loadImage(container.getContext(), items.get(position).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        } else {
            // Example with items A, B, C: page 0 loads C, page 4 loads A, and page 2 loads
            // items.get(1), which is B.
            if (position == 0) {
                ImageUtils.loadImage(container.getContext(), items.get(items.size() - 1).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            } else if (position == items.size() + 1) {
                ImageUtils.loadImage(container.getContext(), items.get(0).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            } else {
                ImageUtils.loadImage(container.getContext(), items.get(position - 1).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            }
        }
        ((ViewPager) container).addView(imageView);
        // The ImageView itself is the page key, which isViewFromObject compares by identity.
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
