/*
 * Exercises the two slide headers with slides built from titles. The banner pager's adapter adds a
 * copy of the last slide before the first and a copy of the first after the last. The card
 * RecyclerView puts two slides in four items, with a copy of the last slide at position 0. Both
 * report a tap through their listener as the index of the real slide, which the tapped list
 * collects.
 */
package com.drabetro.cloud.adapter;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.cloud.views.SlideNewsView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The slide headers: their pages loop round the slides, turn by themselves and report the tapped
 * slide.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<Integer> tapped = new ArrayList<>();

    @Before
    public void initImageLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
    }

    /**
     * Each slide gets the id "s0", "s1" and so on, and a thumbnail address so the image loader has
     * something to load for it.
     */
    private static SlideNewsEntity slides(String... titles) {
        List<NewItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            NewItem item = NewsRowsTest.news("s" + i, titles[i], 1);
            item.setThumb("http://img/s" + i + ".jpg");
            items.add(item);
        }
        SlideNewsEntity entity = new SlideNewsEntity();
        entity.setLists(items);
        return entity;
    }

    @Test
    public void bannerLoopsRoundItsSlidesTurnsByItselfAndReportsTheTappedSlide() {
        SlideNewsView view = new SlideNewsView(activity);
        activity.setContentView(view);
        view.setSlideData(new ListView(activity), slides("一", "二", "三"));
        view.setSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                tapped.add(position);
            }
        });
        ViewPager pager = view.findViewById(R.id.slide_news_pager);
        TextView title = view.findViewById(R.id.slide_news_title);

        // Three slides plus one copy at each end give five positions: position 0 shows 三,
        // positions 1 to 3 show 一 to 三, and position 4 shows 一.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("一", title.getText().toString());
        pager.setCurrentItem(0, false);
        assertEquals("三", title.getText().toString());

        // Starting from the last real slide (position 3), five seconds of main-looper time let the
        // auto scroll reach position 4, the copy of the first slide, titled 一.
        pager.setCurrentItem(3, false);
        view.startAutoScroll();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("一", title.getText().toString());

        // Auto scroll is stopped so that it cannot move the pager during the tap.
        view.stopAutoScroll();
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        // A down and an up at the same point, 10 ms apart, form a single tap on position 2, which
        // is reported as slide index 1.
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(List.of(1), tapped);
        assertTrue(view.getSlideCount());
    }

    @Test
    public void cardPagerShowsEachSlideAndMapsTheLoopCopiesBack() {
        FiveSlideNewsView view = new FiveSlideNewsView(activity);
        activity.setContentView(view);
        view.setSingleTouchListener(new com.drabetro.cloud.listener.OnSlideTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                tapped.add(position);
            }
        });
        view.bindSlide(slides("一", "二"));
        ShadowLooper.idleMainLooper();
        RecyclerView pager = view.findViewById(R.id.five_slide_recyclerview);

        // Two slides, four items.
        assertEquals(4, pager.getAdapter().getItemCount());
        // Position 0 is bound into a fresh holder because it need not be on screen. It holds the
        // copy of the last slide.
        RecyclerView.ViewHolder copyOfLast = pager.getAdapter().createViewHolder(pager, 0);
        pager.getAdapter().bindViewHolder(copyOfLast, 0);
        assertEquals("二", ((TextView) copyOfLast.itemView.findViewById(R.id.five_slide_title)).getText().toString());
        // Position 1 is the first real slide, and clicking it reports index 0.
        RecyclerView.ViewHolder shown = pager.findViewHolderForAdapterPosition(1);
        assertEquals("一", ((TextView) shown.itemView.findViewById(R.id.five_slide_title)).getText().toString());
        shown.itemView.performClick();
        assertEquals(List.of(0), tapped);

        // Binding null leaves the view with no items.
        view.bindSlide(null);
        assertFalse(view.hasItems());
    }
}
