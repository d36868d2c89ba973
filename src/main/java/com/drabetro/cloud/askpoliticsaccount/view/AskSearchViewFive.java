/*
 * Search entry bar that opens AskSearchActivity when tapped. At construction it reads the kit menu
 * configuration to decide whether to show the bar and how to style it. The bar is hidden when the
 * list is empty or holds a single menu with id 2. Whenever a menu with id 1 is present, the bar
 * gets the search icon and hint.
 */
package com.drabetro.cloud.askpoliticsaccount.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.activities.AskSearchActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.List;

/**
 * 搜索
 */
public class AskSearchViewFive extends RelativeLayout implements View.OnClickListener {
    private TextView searchIcon;
    private TextView searchHint;
    private View searchLayout;

    public AskSearchViewFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AskSearchViewFive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        inflate(getContext(), getLayoutId(), this);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        searchHint = (TextView) findViewById(R.id.tv_search);
        searchLayout = findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);
        updateSearchVisibility();
    }

    protected void updateSearchVisibility() {
        List<MenuEntity> menus = TemplateManager.getKitConfiguration(getContext());
        // An empty configuration hides the bar and skips the icon and hint setup.
        if (menus.size() == 0) {
            searchLayout.setVisibility(GONE);
            return;
        }
        for (MenuEntity menu : menus) {
            if (menu.getMenuid() == 1) {
                BgTool.setTextColorAndIcon(getContext(), searchIcon, R.string.text_icon_search, R.color.color_888888, true);
                searchHint.setHint(R.string.search_ask);
            }
        }
        // A lone menu with id 2 hides the bar even after the loop above. For example, menus [2]
        // hide it, while [1, 2] keep it visible with the icon set.
        if (menus.size() == 1 && menus.get(0).getMenuid() == 2) {
            searchLayout.setVisibility(GONE);
        }
        searchLayout.getVisibility();
    }

    @Override
    public void onClick(View v) {
        // The context is cast to Activity, so this view must be inflated with an Activity context,
        // or any click throws ClassCastException.
        Activity activity = (Activity) getContext();
        switch (v.getId()) {
            case R.id.search_layout:
                activity.startActivity(new Intent(activity, AskSearchActivity.class));
                break;
        }
    }

    protected int getLayoutId() {
        return R.layout.ask_search_five;
    }
}
