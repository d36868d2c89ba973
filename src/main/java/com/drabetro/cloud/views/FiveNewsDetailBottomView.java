package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The template-five detail bar: the detail bar under the name the share dialogs use for it.
 */
public class FiveNewsDetailBottomView extends NewsDetailBottomViewOld {

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
