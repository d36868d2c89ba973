/*
 * Builds a header label entirely in code, setting padding, size and grey color once in the
 * constructor; bindData only swaps in the given channel item's name.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.broken.entities.BrokeMenuEntity;

/**
 * The head of a channel's report list: the channel's name.
 */
public class BrokeHeaderView extends TextView {

    public BrokeHeaderView(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        setPadding(padding, padding, padding, padding);
        // Sizing in sp makes the header follow the system font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(getResources().getColor(R.color.color_999999));
    }

    public void bindData(BrokeMenuEntity.BrokeMenuItem item) {
        setText(item.getName());
    }
}
