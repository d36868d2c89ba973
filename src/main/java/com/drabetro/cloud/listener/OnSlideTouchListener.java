package com.drabetro.cloud.listener;

import android.view.View;

/**
 * Told when a slide of a banner is tapped. The banner calls onSingleTouch; the screens override
 * the name they know, and each name hands on to the next, so one body serves them all.
 */
public interface OnSlideTouchListener {
    default void onSingleTouch(int position) {
        onSlideClick(position);
    }

    default void onSlideClick(int position) {
        onSlideItemClick(position);
    }

    default void onSlideItemClick(int position) {
    }

    default void onSlideSingleTouch(View v, int position) {
    }
}
