/*
 * Shows three counters for a BrokeItem, namely reads, comments and zans, each beside an icon
 * glyph. The constructor inflates the layout and keeps only the three count TextViews in fields,
 * so bindData can be called again and again on the same view without more lookups.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.cmstopcloud.librarys.utils.BgTool;

public class BrokeStatisticsView extends RelativeLayout {

    private TextView readSumView;
    private TextView commentSumView;
    private TextView zanSumView;

    public BrokeStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.broke_statistics_view, this);
        TextView readIconView = (TextView) findViewById(R.id.read_icon_view);
        TextView commentIconView = (TextView) findViewById(R.id.comment_icon_view);
        TextView zanIconView = (TextView) findViewById(R.id.zan_icon_view);
        // Each icon is a TextView whose text is a glyph from a string resource, styled by BgTool;
        // the icon views are not kept because they never change after inflation.
        BgTool.setTextColorAndIcon(context, readIconView, R.string.text_icon_eye);
        BgTool.setTextColorAndIcon(context, commentIconView, R.string.text_icon_five_comment);
        BgTool.setTextColorAndIcon(context, zanIconView, R.string.text_icon_comment_support);
        readSumView = (TextView) findViewById(R.id.read_sum_view);
        commentSumView = (TextView) findViewById(R.id.comment_sum_view);
        zanSumView = (TextView) findViewById(R.id.zan_sum_view);
    }

    /**
     * Concatenating with "" turns each count into its string form, whatever type the getter
     * returns; item must not be null.
     */
    public void bindData(BrokeItem item) {
        readSumView.setText(item.getPv() + "");
        commentSumView.setText(item.getComments() + "");
        zanSumView.setText(item.getDigg() + "");
    }
}
