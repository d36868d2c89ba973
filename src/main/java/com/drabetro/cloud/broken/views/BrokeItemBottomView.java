/*
 * Inflates a three-label row into itself and refills it on each bind: the channel name, a friendly
 * publish time from TimerUtils, and, for child rows only, a review-state label.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.cmstopcloud.librarys.utils.TimerUtils;

/**
 * The bottom line of a report row: its channel and when it was published; in the user's own
 * reports (isChild) also its review state.
 */
public class BrokeItemBottomView extends LinearLayout {
    private final TextView brandView;
    private final TextView timeView;
    private final TextView statusView;

    public BrokeItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.broke_item_bottom_view, this);
        brandView = (TextView) findViewById(R.id.broke_item_brand);
        timeView = (TextView) findViewById(R.id.broke_item_time);
        statusView = (TextView) findViewById(R.id.broke_item_status);
    }

    public void bindData(BrokeItem item, NewsBrokeSettingItem settingItem, boolean isChild) {
        brandView.setText(item.getBrand());
        timeView.setText(TimerUtils.friendly_time_broke(item.getPublished()));
        // Visibility is set on every bind, so a view bound first as a child row and then as a
        // plain row does not keep showing the old state.
        statusView.setVisibility(isChild ? VISIBLE : GONE);
        if (isChild) {
            // The status string must parse as an integer that indexes the broke_status array; for
            // example "2" shows the array's third entry.
            statusView.setText(getResources().getStringArray(R.array.broke_status)[Integer.parseInt(item.getStatus())]);
        }
    }
}
