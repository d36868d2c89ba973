package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSlideTouchListener;

/**
 * A slide header over a news list. Screens hand it the slides under several names; all of them
 * bind the slides.
 */
public abstract class BaseSlideNewsView extends RelativeLayout {

    public BaseSlideNewsView(Context context) {
        super(context);
    }

    public BaseSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the slides of the entity; without any, the view is hidden.
     */
    public abstract void bindSlide(SlideNewsEntity slideEntity);

    public void bindSlideData(SlideNewsEntity slideEntity) {
        bindSlide(slideEntity);
    }

    public void bindSlideNews(SlideNewsEntity slideEntity) {
        bindSlide(slideEntity);
    }

    public void setSlideNews(SlideNewsEntity slideEntity) {
        bindSlide(slideEntity);
    }

    /**
     * The listener is told the index of a tapped slide in the entity's list.
     */
    public abstract void setSingleTouchListener(OnSlideTouchListener touchListener);

    public abstract void stopAutoScroll();

    public abstract void startAutoScroll();

    public abstract SlideNewsEntity getSlideEntity();

    public abstract boolean hasItems();
}
