/*
 * Inflates its layout once and keeps references to the tag, source and time views. setData fills
 * them for each row. adjustForPlatform hides the source for account lists and must be called after
 * setData, because setData makes the source visible again. The tag is set by ActivityUtils from
 * the item's app id.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;

/**
 * Bottom bar of a template-5 news row: type tag, source and time.
 */
public class FiveNewsItemBottomView extends LinearLayout {
    private final LinearLayout tagLayout;
    private final TextView tagView;
    private final TextView iconView;
    private final TextView sourceView;
    private final TextView timeView;

    public FiveNewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.five_news_item_bottom_view, this);
        tagLayout = (LinearLayout) findViewById(R.id.news_item_tag_icon);
        tagView = (TextView) findViewById(R.id.news_item_tag);
        iconView = (TextView) findViewById(R.id.news_item_icon);
        sourceView = (TextView) findViewById(R.id.news_item_source);
        timeView = (TextView) findViewById(R.id.news_item_time);
    }

    public void setData(RecyclerView recyclerView, NewItem item, RecyclerView.ViewHolder holder) {
        // ActivityUtils sets the tag layout, its text and its icon from the item's app id.
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagView, iconView, item.getAppid());
        // The source is made visible on every bind because a recycled row may still have it hidden
        // from an earlier adjustForPlatform.
        sourceView.setVisibility(VISIBLE);
        sourceView.setText(item.getSource());
        timeView.setText(item.getTimepoint());
    }

    /**
     * In an official account's own list every row comes from that account, so no source is shown.
     */
    public void adjustForPlatform() {
        sourceView.setVisibility(GONE);
    }
}
