package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.NewItem;

/**
 * The bar of navigation type 1 on a detail screen: back, close and the comment count, whose taps
 * go to the screen. Other navigation types do not show it.
 */
public class NewsDetailToolbarHelper {
    private final Activity activity;
    private final int navType;
    private final View bar;
    private final TextView commentNum;

    public NewsDetailToolbarHelper(Activity activity, View.OnClickListener listener, int navType, NewItem item) {
        this.activity = activity;
        this.navType = navType;
        bar = activity.findViewById(R.id.newsdetail_top_layout);
        commentNum = activity.findViewById(R.id.newsdetail_top_commentnum);
        for (int id : new int[]{R.id.newsdetail_top_back, R.id.newsdetail_top_close, R.id.newsdetail_top_commentnum}) {
            activity.findViewById(id).setOnClickListener(listener);
        }
        setVisibility(View.VISIBLE);
    }

    public void setCommentCount(int count) {
        commentNum.setText(activity.getString(R.string.video_comment_count, count));
    }

    public void setVisibility(int visibility) {
        bar.setVisibility(navType == 1 ? visibility : View.GONE);
    }
}
