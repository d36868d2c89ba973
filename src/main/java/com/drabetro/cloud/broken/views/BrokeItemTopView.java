/*
 * Builds one title label in code, capped at two lines, and recolors it on every bind according to
 * whether the report's id is among the stored read ids.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.database.ReadedDao;
import com.drabetro.cloud.helper.ReadStatusHelper;

/**
 * The title of a report row, grey once the report was opened.
 */
public class BrokeItemTopView extends LinearLayout {
    private final TextView titleView;

    public BrokeItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        // The fixed id lets code that searches by news_item_title find this title.
        titleView.setId(R.id.news_item_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setMaxLines(2);
        addView(titleView);
    }

    public void bindData(BrokeItem item) {
        titleView.setText(item.getTitle());
        // Each bind looks the report id up in ReadedDao's stored ids; ReadStatusHelper gets 1 when
        // it is found and 0 otherwise.
        boolean read = ReadedDao.getReadedIds(getContext()).contains(item.getReportid());
        ReadStatusHelper.applyReadStatus(getContext(), read ? 1 : 0, titleView);
    }
}
