/*
 * Inflates a horizontal looping recycler pager, installs the adapter from createAdapter, and
 * starts hidden. bindSlide shows the view only when the entity has slides and hands the list to
 * the adapter. With more than one slide, it also moves the pager once layout has run. Taps go from
 * the adapter's click listener through onSlideClick, which removes the loop's offset, to the
 * OnSlideTouchListener. The host starts and stops auto scroll through the pager.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseRecyclerAdapter;
import com.drabetro.cloud.adapter.SlideAdapter;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSlideTouchListener;
import com.recyclerviewpager.LoopRecyclerViewPager;

/**
 * Slide header of template 5: the slides as cards in a looping pager that can turn by itself.
 */
public class FiveSlideNewsView extends BaseSlideNewsView {
    protected LoopRecyclerViewPager pager;
    protected BaseRecyclerAdapter adapter;
    private SlideNewsEntity slideEntity;
    private OnSlideTouchListener touchListener;

    public FiveSlideNewsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.five_slide_view, this);
        pager = (LoopRecyclerViewPager) findViewById(R.id.five_slide_recyclerview);
        pager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter's holders keep the listener they are made with, so it is given here once.
        adapter = createAdapter(context, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onSlideClick(position);
            }
        });
        pager.setAdapter(adapter);
        setVisibility(GONE);
    }

    /**
     * Subclasses override this to supply their own adapter. It runs inside this constructor,
     * before any subclass fields are set, so overrides use only their arguments.
     */
    protected BaseRecyclerAdapter createAdapter(Context context, BaseRecyclerAdapter.OnItemClickListener listener) {
        SlideAdapter slideAdapter = new SlideAdapter(context);
        slideAdapter.setClickListener(listener);
        return slideAdapter;
    }

    /**
     * While the pager loops, its first page is a copy of the last slide, so a tapped page is
     * mapped back to its slide.
     */
    private void onSlideClick(int position) {
        int count = pager.getActualItemCount();
        // When the pager is below its minimum loop count there is no copy page, so positions are
        // used as they are.
        if (count >= pager.getMinLoopStartCount()) {
            // With 3 slides, page 0 maps to (0 - 1 + 3) % 3 = 2, the last slide, and page 1 maps
            // to slide 0.
            position = (position - 1 + count) % count;
        }
        // The range check drops taps whose mapped position lies outside the actual slides.
        if (touchListener != null && position >= 0 && position < count) {
            touchListener.onSingleTouch(position);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindSlide(SlideNewsEntity entity) {
        // A null entity, a null list and an empty list all count as no slides. In each case the
        // view is hidden and the stored entity is cleared, so hasItems becomes false.
        boolean hasSlides = entity != null && entity.getLists() != null && !entity.getLists().isEmpty();
        setVisibility(hasSlides ? VISIBLE : GONE);
        slideEntity = hasSlides ? entity : null;
        if (!hasSlides) {
            return;
        }
        adapter.setItems(getContext(), entity.getLists());
        if (entity.getLists().size() > 1) {
            // Posted so that showPage runs after the adapter's new items have been laid out; with
            // a single slide the pager is left where it is.
            post(new Runnable() {
                @Override
                public void run() {
                    pager.showPage(0, 1);
                }
            });
        }
    }

    @Override
    public void setSingleTouchListener(OnSlideTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void stopAutoScroll() {
        pager.stopAutoScroll();
    }

    @Override
    public void startAutoScroll() {
        pager.startAutoScroll();
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public boolean hasItems() {
        // True exactly when the last bindSlide received at least one slide.
        return slideEntity != null;
    }
}
