package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of an account's page; it tells its listener which way it scrolls and how
 * far from its top it is.
 */
public class ScrollLayout extends ScrollView {
    private OnTopViewStateChangedListener listener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTopViewStateChanged(OnTopViewStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (listener != null) {
            listener.onTopViewStateChanged(top > oldTop, top);
        }
    }

    public interface OnTopViewStateChangedListener {
        void onTopViewStateChanged(boolean goingUp, int maxY);
    }
}
