package com.cmstopcloud.librarys.views.refresh.adapter;

import android.view.View;

/**
 * Click on a data row of the refresh adapters. The position is the row's index in the adapter's
 * list, past any header. Screens override the click under one of several names; each name hands
 * on to the next, so whichever one a screen overrides is the one that runs.
 */
public interface OnItemClickListener {

    default void onItemClick(int position, View view) {
        onRecommendClick(position, view);
    }

    default void onRecommendClick(int position, View view) {
        onPlatformItemClick(position, view);
    }

    default void onPlatformItemClick(int position, View view) {
        onEvaluateClick(position, view);
    }

    default void onEvaluateClick(int position, View view) {
    }
}
