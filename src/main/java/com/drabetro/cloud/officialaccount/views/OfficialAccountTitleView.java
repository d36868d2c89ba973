/*
 * A title bar whose setHeadTitle passes the text straight to TitleView's setTitle.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.views.TitleView;

/**
 * The title bar of the official accounts' screens.
 */
public class OfficialAccountTitleView extends TitleView {

    public OfficialAccountTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadTitle(String title) {
        setTitle(title);
    }
}
