/*
 * Banner slider that shows news items in a horizontally looping pager and reports taps by item
 * index. The view starts hidden, with its height set to two fifths of the screen width. bindSlide
 * fills the adapter and shows the view only when the entity has items, and the start and stop
 * auto-scroll calls pass straight to the pager. Taps from the adapter are shifted back to real
 * item indexes before they reach the listener set through setSingleTouchListener.
 */
package com.drabetro.cloud.askpoliticsaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseRecyclerAdapter;
import com.drabetro.cloud.askpoliticsaccount.adapter.AskSlideAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSlideTouchListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.utils.ScreenUtils;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class AskSlideView extends BaseSlideNewsView {

    private Context context;

    private AskSlideAdapter adapter;
    private SlideNewsEntity slideEntity;
    private LoopRecyclerViewPager pager;
    private OnSlideTouchListener touchListener;

    public AskSlideView(Context context) {
        super(context);
        initView(context);
    }

    public AskSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AskSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ask_slide_five, this);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Height is two fifths of the width in integer math; for example, a screen 1080 px wide
        // gives a view 432 px tall.
        int viewHeight = screenWidth * 2 / 5;
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(screenWidth, viewHeight);
        view.setLayoutParams(viewParams);
        pager = (LoopRecyclerViewPager) findViewById(R.id.five_slide_recyclerview);
        adapter = new AskSlideAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(adapter);
        pager.setHasFixedSize(true);
        pager.setLongClickable(true);
        // Stays hidden until bindSlide receives a non-empty list.
        setVisibility(GONE);
    }

    @Override
    public void bindSlide(SlideNewsEntity slideEntity) {
        // A null entity, a null list or an empty list hides the view and keeps the previous
        // slideEntity and adapter items.
        if (slideEntity != null && slideEntity.getLists() != null && slideEntity.getLists().size() != 0) {
            setVisibility(VISIBLE);
            this.slideEntity = slideEntity;
            List<NewItem> items = slideEntity.getLists();
            adapter.setItems(context, items);
            // A new listener is set on each bind and replaces the previous one.
            adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (touchListener != null) {
                        // the looping pager shifts positions by one
                        if (pager.getActualItemCount() >= pager.getMinLoopStartCount()) {
                            position = position - 1;
                        }
                        // Out-of-range indexes are dropped. For example, with 3 real items and
                        // looping active, adapter position 1 becomes index 0, while position 4
                        // becomes 3 and is dropped.
                        if(position >= 0 && position < pager.getActualItemCount()){
                            touchListener.onSingleTouch(position);
                        }
                    }
                }
            });
            // A single item gets no initial page call. For more items the call is posted, so it
            // runs on a later turn of the UI thread, after this bind has returned.
            if (items.size() > 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        pager.showPage(0, 1);
                    }
                });
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setSingleTouchListener(OnSlideTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void stopAutoScroll() {
        if (pager != null) {
            pager.stopAutoScroll();
        }
    }

    @Override
    public void startAutoScroll() {
        if (pager != null) {
            pager.startAutoScroll();
        }
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }


    @Override
    public boolean hasItems() {
        // True whenever the adapter holds any item, which after an empty bind still reflects the
        // earlier list.
        return adapter != null && adapter.getItemCount() > 0;
    }

}
