package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * Two or three tabs in a row; the current one is drawn in the theme colour. A tap makes the tab
 * current and tells the listener its index.
 */
public class ConsultIndicatorView extends LinearLayout implements View.OnClickListener {

    public interface OnChangeTabListener {
        void onTabSelected(int position);
    }

    private final TextView[] tabs = new TextView[3];
    private OnChangeTabListener listener;

    public ConsultIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new TextView(context);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setOnClickListener(this);
            addView(tabs[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnChangeTabListener(OnChangeTabListener listener) {
        this.listener = listener;
    }

    /**
     * The tabs' titles; a null third title leaves two tabs. The first tab is current.
     */
    public void setTabTitles(String first, String second, String third) {
        tabs[0].setText(first);
        tabs[1].setText(second);
        tabs[2].setText(third);
        tabs[2].setVisibility(third == null ? GONE : VISIBLE);
        setCurrentTab(0);
    }

    public void setCurrentTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? ActivityUtils.getThemeColor(getContext()) : getResources().getColor(R.color.color_333333));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                setCurrentTab(i);
                if (listener != null) {
                    listener.onTabSelected(i);
                }
            }
        }
    }
}
