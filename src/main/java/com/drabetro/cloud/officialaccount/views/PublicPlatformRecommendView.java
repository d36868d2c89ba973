/*
 * Shows recommended accounts as a horizontal row of inflated items, each with the account's name
 * and avatar, and setData rebuilds the whole row. The list passed in is kept, so callers can map a
 * tapped position back to its account through getmPlatformList. A tap goes to the listener's
 * onRecommendItemClick with the item's index. Implementers must supply onRecommendClick, while
 * onRecommendItemClick does nothing unless it is overridden.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended official accounts over a news list, in a row: each its avatar and name; a tap
 * reports the account's position to the listener.
 */
public class PublicPlatformRecommendView extends LinearLayout {
    /**
     * Starts empty, and setData replaces it instead of copying it, so the getter returns the
     * caller's own list.
     */
    private List<PlatformDetailEntity> mPlatformList = new ArrayList<>();
    private OnRecommendItemClickListener listener;

    public PublicPlatformRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnRecommendItemClick(OnRecommendItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<PlatformDetailEntity> platforms) {
        // A null argument becomes an empty list, so getmPlatformList never returns null after
        // setData.
        mPlatformList = platforms == null ? new ArrayList<PlatformDetailEntity>() : platforms;
        removeAllViews();
        for (int i = 0; i < mPlatformList.size(); i++) {
            View item = inflate(getContext(), R.layout.platform_top_item, null);
            ((TextView) item.findViewById(R.id.platform_name)).setText(mPlatformList.get(i).getAccountName());
            ImageLoader2.load(getContext(), mPlatformList.get(i).getAvatar(), (ImageView) item.findViewById(R.id.platform_img));
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRecommendItemClick(view, position);
                    }
                }
            });
            // Zero width with weight 1 splits the row's width equally among the items; with four
            // accounts each item takes a quarter.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public List<PlatformDetailEntity> getmPlatformList() {
        return mPlatformList;
    }

    /**
     * The official accounts' home also takes the taps on its news rows through this listener.
     */
    public interface OnRecommendItemClickListener {
        void onRecommendClick(int position, View view);

        default void onRecommendItemClick(View view, int position) {
        }
    }

    public interface OnRecommendClickListener {
        void onRecommendClick(View view, int position);
    }
}
