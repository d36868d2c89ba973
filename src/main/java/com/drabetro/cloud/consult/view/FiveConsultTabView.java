package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * The title of the five-style screens: one or two tabs side by side. The selected tab is drawn in
 * the theme colour with white text, the other white with text in the theme colour. A tap selects
 * the tab and tells the listener whether it was the first one.
 */
public class FiveConsultTabView extends LinearLayout implements View.OnClickListener {

    public interface OnChangeTabListener {
        void onTabChanged(boolean firstTab);
    }

    private final TextView firstTab;
    private final TextView secondTab;
    private OnChangeTabListener listener;

    public FiveConsultTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        firstTab = addTab(context);
        secondTab = addTab(context);
    }

    private TextView addTab(Context context) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setMinWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP) * 2);
        tab.setOnClickListener(this);
        addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return tab;
    }

    public void setOnChangeTabListener(OnChangeTabListener listener) {
        this.listener = listener;
    }

    /**
     * The consult screen's tabs by the start data's order: 0 the title first and the department
     * page second, 1 the department page first, 2 the title alone. The first tab is selected.
     */
    public void initTabs(String title, int index) {
        String department = getContext().getString(R.string.department);
        showTabs(index == 1 ? department : title, index == 2 ? null : index == 1 ? title : department, 0);
    }

    /**
     * One tab alone.
     */
    public void setTitle(int titleRes, int index) {
        showTabs(getContext().getString(titleRes), null, 0);
    }

    /**
     * Two tabs, the one at index (0 or 1) selected.
     */
    public void setTitles(int firstRes, int secondRes, int index) {
        showTabs(getContext().getString(firstRes), getContext().getString(secondRes), index);
    }

    private void showTabs(String first, String second, int selected) {
        firstTab.setText(first);
        secondTab.setText(second);
        secondTab.setVisibility(second == null ? GONE : VISIBLE);
        setFirstTabSelected(selected == 0);
    }

    public void setFirstTabSelected(boolean first) {
        int theme = ActivityUtils.getThemeColor(getContext());
        int white = getResources().getColor(R.color.color_ffffff);
        firstTab.setBackgroundColor(first ? theme : white);
        firstTab.setTextColor(first ? white : theme);
        secondTab.setBackgroundColor(first ? white : theme);
        secondTab.setTextColor(first ? theme : white);
    }

    @Override
    public void onClick(View v) {
        setFirstTabSelected(v == firstTab);
        if (listener != null) {
            listener.onTabChanged(v == firstTab);
        }
    }
}
