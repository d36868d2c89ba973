/*
 * Binds comment entities into list rows, each showing the author's avatar and nickname, the
 * comment text, a formatted timestamp and an IP location. The first row gets a distinct
 * background, and taps on a row's content layout are reported as child clicks.
 */
package com.drabetro.cloud.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.utils.ImageLoader2;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * 评论适配器
 *
 */
public class CommentItemAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public CommentItemAdapter(int layoutResId, List<Comment> data) {
        super(layoutResId, data);
        // Registering the content layout routes taps on it to the adapter's child-click listener.
        addChildClickViewIds(R.id.comment_floor_item_content_layout);
    }

    // 绑定每一项的数据
    @SuppressLint("ResourceType")
    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        // Position 0 gets color -1 and every other row gets 0, the fully transparent color; rows
        // are recycled, so both branches are needed to reset a reused view.
        if (helper.getAdapterPosition() == 0) {
            helper.setBackgroundColor(R.id.comment_floor_item_content_layout, -1);
        } else {
            helper.setBackgroundColor(R.id.comment_floor_item_content_layout, 0);
        }

        ImageLoader2.load(getContext(), item.passport.img_url, (ImageView) helper.getView(R.id.comment_floor_item_icon));
        helper.setText(R.id.comment_floor_item_name, item.passport.nickname);
        helper.setText(R.id.link_content, item.content);
        helper.setText(R.id.comment_floor_item_datetime, formatTime(item.create_time));

        helper.setText(R.id.comment_floor_item_location, TextUtils.isEmpty(item.ip_location) ? getContext().getString(R.string.unknown) : item.ip_location);

    }


    /**
     * The value is multiplied by 1000 only when system comments are enabled, so 1500 becomes
     * 1500000; otherwise it is passed through unchanged.
     */
    private String formatTime(long time) {
        return ActivityUtils.isOpenSysComment(getContext()) ? TimerUtils.friendly_time_comment(getContext(), time * 1000) : TimerUtils.friendly_time_comment(getContext(), time);
    }
}
