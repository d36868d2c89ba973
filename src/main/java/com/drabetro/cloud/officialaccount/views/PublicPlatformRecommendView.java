package com.drabetro.cloud.officialaccount.views;

import android.view.View;

/**
 * The recommended official accounts over a news list. So far only its click listener is used: the
 * official accounts' home takes the taps on its news rows through it.
 */
public class PublicPlatformRecommendView {

    public interface OnRecommendItemClickListener {
        void onRecommendClick(int position, View view);
    }
}
