package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;

/**
 * The "read up to here" line, shown on the first row of the newest page of a recommended list.
 */
public class NewsItemReadedMarkView extends TextView {

    public NewsItemReadedMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(NewItem item) {
        setVisibility(item.isShow_read_label() ? VISIBLE : GONE);
    }
}
