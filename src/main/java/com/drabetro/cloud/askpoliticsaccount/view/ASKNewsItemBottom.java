/*
 * Shows a list item's date and status text, with the status drawn inside a bordered rounded
 * rectangle whose color follows the item's numeric status. The constructor inflates the layout
 * into this view and looks up the two text views once. bindItem then fills both views from a
 * PlatformItem on each bind and rebuilds the status background every time.
 */
package com.drabetro.cloud.askpoliticsaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;

/**
 * 日期，状态布局
 */
public class ASKNewsItemBottom extends LinearLayout {
    protected TextView dateView, stateView;

    public ASKNewsItemBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ASKNewsItemBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // inflate attaches the layout to this view, so the findViewById calls below can find its
        // children.
        inflate(context, getLayoutId(), this);
        dateView = (TextView) findViewById(R.id.news_item_date);
        stateView = (TextView) findViewById(R.id.news_item_state);
    }

    public void bindItem(Context context, PlatformItem item, RecyclerView.ViewHolder holder) {
        dateView.setText(item.getTime());
        stateView.setText(item.status_str);

        float strokeWidth = context.getResources().getDimension(R.dimen.DIMEN_1DP);
        int strokeBg = context.getResources().getColor(R.color.color_ffffff);

        int radius = (int) context.getResources().getDimension(R.dimen.DIMEN_D5P);
        int radiusColor = 0;

        // Status 1 and status 5 each get their own color, and any other value falls back to a
        // third color, so a status color is always set before the drawable is built.
        switch (item.getStatus()) {
            case 1:
                radiusColor = context.getResources().getColor(R.color.color_FF6D4A);
                break;
            case 5:
                radiusColor = context.getResources().getColor(R.color.color_2CD696);
                break;
            default:
                radiusColor = context.getResources().getColor(R.color.color_4D84FF);
                break;
        }

        // Builds the background from the 1dp stroke width, the status color, the color_ffffff
        // resource and the radius, in that order. The text color then reuses the status color, so
        // the border and the text match.
        stateView.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawableWithBorder(strokeWidth, radiusColor, strokeBg, radius));
        stateView.setTextColor(radiusColor);
    }

    private int getLayoutId() {
        return R.layout.ask_view_news_item_style_bottom;
    }
}
