/*
 * Lays out an account's services as a horizontal row of text views, one per service name.
 * setServiceList rebuilds the row from scratch on each call. Each view's tap goes to the listener
 * with the index the service had in the list.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;

import java.util.List;

/**
 * The services an account offers, in a row by name; a tap reports the service's position.
 */
public class PublicPlatformRecommendServiceView extends LinearLayout {
    /**
     * The listener is read when a row is tapped, not when it is built, so a listener set after
     * setServiceList still receives taps.
     */
    private OnRecommendItemClickListener listener;

    public PublicPlatformRecommendServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnRecommendItemClick(OnRecommendItemClickListener listener) {
        this.listener = listener;
    }

    public void setServiceList(List<POAServiceEntity> services) {
        removeAllViews();
        // A null list leaves the row empty after the removal above instead of failing.
        for (int i = 0; services != null && i < services.size(); i++) {
            TextView service = new TextView(getContext());
            service.setText(services.get(i).getName());
            service.setPadding(20, 20, 20, 20);
            service.setTextColor(getResources().getColor(R.color.color_333333));
            // Copied into a final local so each click handler keeps its own index; with three
            // services the taps report 0, 1 and 2.
            final int position = i;
            service.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRecommendItemClick(view, position);
                    }
                }
            });
            addView(service);
        }
    }

    public interface OnRecommendItemClickListener {
        void onRecommendItemClick(View view, int position);
    }
}
