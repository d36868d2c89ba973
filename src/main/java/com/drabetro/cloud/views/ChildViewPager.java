package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.listener.OnSlideTouchListener;

/**
 * A pager inside a scrolling list: while it is touched the list does not take the swipe, and a
 * tap is reported with the current page.
 */
public class ChildViewPager extends ViewPager {

    public interface OnSingleTouchListener extends OnSlideTouchListener {
        /**
         * The tapped view itself; the pager reports taps as onSingleTouch.
         */
        default void onSlideViewClick(View view, int position) {
        }
    }

    private OnSingleTouchListener singleTouchListener;
    private final GestureDetector tapDetector;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (singleTouchListener != null) {
                    singleTouchListener.onSingleTouch(getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        singleTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(ev.getAction() != MotionEvent.ACTION_UP
                && ev.getAction() != MotionEvent.ACTION_CANCEL);
        tapDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
