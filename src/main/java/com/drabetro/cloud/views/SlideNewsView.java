package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BannerPagerAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide header of a news list: the slides' pictures in a looping pager, the current slide's title
 * over them, and a turn to the next slide every few seconds while started.
 */
public class SlideNewsView extends RelativeLayout {
    private static final long AUTO_SCROLL_INTERVAL = 4000;

    private final ChildViewPager pager;
    private final TextView titleView;
    private SlideNewsEntity slideEntity;
    private List<NewItem> slides = new ArrayList<>();
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public SlideNewsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.slide_news_view, this);
        pager = (ChildViewPager) findViewById(R.id.slide_news_pager);
        titleView = (TextView) findViewById(R.id.slide_news_title);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleView.setText(slides.get(getSlideIndex(position)).getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Resting on a copy at either end jumps to the slide it copies.
                int count = slides.size();
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                    if (pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(count, false);
                    } else if (pager.getCurrentItem() == count + 1) {
                        pager.setCurrentItem(1, false);
                    }
                }
            }
        });
        setVisibility(GONE);
    }

    /**
     * The page's slide: with more than one slide the pages are [last, slides..., first].
     */
    private int getSlideIndex(int page) {
        int count = slides.size();
        return count > 1 ? (page - 1 + count) % count : page;
    }

    /**
     * Shows the entity's slides; a null entity or one without slides hides the header. The list
     * the header sits in does not take the pager's swipes.
     */
    public void setSlideData(ListView listView, SlideNewsEntity entity) {
        boolean hasSlides = entity != null && entity.getLists() != null && !entity.getLists().isEmpty();
        slideEntity = hasSlides ? entity : null;
        setVisibility(hasSlides ? VISIBLE : GONE);
        if (!hasSlides) {
            return;
        }
        slides = entity.getLists();
        List<ImageView> pages = new ArrayList<>();
        for (int i = 0; i < (slides.size() > 1 ? slides.size() + 2 : 1); i++) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pages.add(page);
        }
        pager.setAdapter(new BannerPagerAdapter(pages, slides));
        int first = slides.size() > 1 ? 1 : 0;
        pager.setCurrentItem(first, false);
        titleView.setText(slides.get(0).getTitle());
    }

    public void setSingleTouchListener(final ChildViewPager.OnSingleTouchListener listener) {
        pager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int page) {
                listener.onSingleTouch(getSlideIndex(page));
            }
        });
    }

    public boolean getSlideCount() {
        return slideEntity != null;
    }

    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    public void startAutoScroll() {
        removeCallbacks(nextPage);
        postDelayed(nextPage, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(nextPage);
    }
}
