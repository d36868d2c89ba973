/*
 * Pager adapter that builds all its full-size image pages up front in setItems and keeps them in
 * views. instantiateItem and destroyItem only attach and detach those prebuilt views. setItems
 * pads the list with a copy of the last item before the first and a copy of the first item after
 * the last, so n items give n+2 pages. A click reports the item's index in the source list, not
 * the page index.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.IntegarlViewPagerItem;

import java.util.ArrayList;
import java.util.List;

public class IntegarlPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Context context;
    private OnItemClickListener listener;

    public IntegarlPagerAdapter(Context context) {
        this.context = context;
        views = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    /**
     * Empties the page list without notifying, so the caller must refresh the pager itself.
     */
    public void clearViews() {
        if (views != null && views.size() != 0) {
            views.clear();
        }
    }

    /**
     * Example with three items: pages 0 to 4 map to items 2, 0, 1, 2, 0. An empty list adds no
     * pages because the loop condition checks isEmpty. Pages are appended to views, so clearViews
     * must run before a new list is loaded, or the old pages remain.
     */
    public void setItems(List<IntegarlViewPagerItem> mList) {
        // 首尾各补一页：第一页显示最后一项，最后一页显示第一项
        for (int i = 0; !mList.isEmpty() && i < mList.size() + 2; i++) {
            int index = i - 1;
            if (i == 0) {
                index = mList.size() - 1;
            } else if (i == mList.size() + 1) {
                index = 0;
            }
            // A final copy is needed for the click listener to capture the index.
            final int position = index;
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            AppImageUtils.setNewsItemImage(context, mList.get(position).getThumb_url(), imageView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one registered after setItems still
                    // receives clicks.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            views.add(imageView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is returned as the key, which isViewFromObject matches by identity.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position);
        ((ViewPager) container).removeView(view);
    }

    public interface OnItemClickListener {
        void onItemClick(int itemPosition);
    }
}
