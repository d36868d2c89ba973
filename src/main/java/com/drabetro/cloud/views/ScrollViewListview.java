/*
 * Measures the list with an AT_MOST height far larger than any screen, so it reports the full
 * height of all its rows instead of a scrollable window.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 展开全部条目、可嵌入ScrollView的ListView
 */

public class ScrollViewListview extends ListView {

    public ScrollViewListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public ScrollViewListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to fit
        // the remaining bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
