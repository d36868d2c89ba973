package com.drabetro.cloud.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.cetv.zgjy.R;

/**
 * The line above a recommended list: "recommending" while it refreshes, then how many news were
 * recommended (or why none were), which hides after the given time.
 */
public class ListTopRecommendView extends TextView {
    private final long showMillis;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ListTopRecommendView(Context context, long showMillis) {
        super(context);
        this.showMillis = showMillis;
        setGravity(Gravity.CENTER);
        setPadding(0, 12, 0, 12);
        setVisibility(GONE);
    }

    public void startRefreshing() {
        removeCallbacks(hide);
        setText(R.string.stream_recommending);
        setVisibility(VISIBLE);
    }

    public void setRefreshText(int count) {
        setRefreshText(getContext().getString(R.string.stream_recommended_count, count));
    }

    public void setRefreshText(String text) {
        setText(text);
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, showMillis);
    }
}
