/*
 * ViewPager whose swipe paging can be switched off. While it is disabled, touch handling and touch
 * interception both return false, so swipes neither move pages nor are taken from child views.
 */
package com.drabetro.cloud.askpoliticsaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSildeViewpager extends ViewPager {

    /**
     * Enabled by default.
     */
    private boolean pagingEnabled = true;

    public NoSildeViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so the ViewPager never sees the event while paging is disabled.
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }
}
