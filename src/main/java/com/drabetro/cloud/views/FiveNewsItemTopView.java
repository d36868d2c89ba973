package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.helper.ReadStatusHelper;

/**
 * Title of a template-5 news row, grey once the item was read.
 */
public class FiveNewsItemTopView extends TextView {

    public FiveNewsItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(NewItem item) {
        setText(item.getTitle());
        ReadStatusHelper.applyReadStatus(getContext(), item.getIsReaded(), this);
    }
}
