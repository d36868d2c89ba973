package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cmstopcloud.librarys.utils.AppUtil;

/**
 * Fills the height of the status bar above a screen's own title bar, in the title's colour.
 */
public class FillingTitleView extends View {

    public FillingTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), AppUtil.getStatusBarHeight(getContext()));
    }
}
