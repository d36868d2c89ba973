package com.drabetro.cloud.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.c;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.utils.ImageLoader2;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * 评论适配器
 *
 */
public class CommentItemAdapter extends b_2<Comment, c> {

    public CommentItemAdapter(int layoutResId, List<Comment> data) {
        super(layoutResId, data);
    }

    // 绑定每一项的数据
    @SuppressLint("ResourceType")
    @Override
    protected void a(c helper, Comment item) {
        // The first row (position 0) gets -1 and every other row gets 0. Both branches must stay
        // so a recycled holder never keeps the previous row's value.
        if (helper.getAdapterPosition() == 0) {
            helper.a(R.id.comment_floor_item_content_layout, -1);
        } else {
            helper.a(R.id.comment_floor_item_content_layout, 0);
        }

        // item.passport must be non-null here; the next line reads it again.
        ImageLoader2.load(b, item.passport.img_url, (ImageView) helper.b(R.id.comment_floor_item_icon));
        helper.a(R.id.comment_floor_item_name, item.passport.nickname);
        helper.a(R.id.link_content, item.content);
        helper.a(R.id.comment_floor_item_datetime, formatTime(item.create_time));

        // TextUtils.isEmpty covers both null and "", so either falls back to R.string.unknown.
        helper.a(R.id.comment_floor_item_location, TextUtils.isEmpty(item.ip_location) ? b.getString(R.string.unknown) : item.ip_location);
        helper.a(R.id.comment_floor_item_content_layout);

    }


    private String formatTime(long time) {
        // With system comments on, create_time is taken as seconds and scaled to milliseconds,
        // e.g. 1500 becomes 1500000; otherwise it is passed through unchanged.
        return ActivityUtils.isOpenSysComment(b) ? TimerUtils.friendly_time_comment(b, time * 1000) : TimerUtils.friendly_time_comment(b, time);
    }
}
