/*
 * Rebuilds its children on each bind: one text line per reply shown and, while replies are hidden,
 * a last line that calls the show-all listener. The view keeps no folded state of its own, so it
 * opens only when the caller binds again with showAll set. A tap on a reply goes to
 * CommentRequest's menu with the topic, content, app and site values passed into bindData.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.CommentAdapter;
import com.drabetro.cloud.navigation.CommentRequest;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The replies under a comment, one line each ("nick: text"); folded to the first few with a
 * "show all" line until it is opened. Tapping a reply opens its comment menu.
 */
public class CommentFloorItemFourView extends LinearLayout {
    /** Replies shown while folded. */
    private static final int FOLDED = 2;
    private OnShowAllListener onShowAllListener;

    public interface OnShowAllListener {
        void onShowAll();
    }

    public CommentFloorItemFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnShowAllListener(OnShowAllListener onShowAllListener) {
        this.onShowAllListener = onShowAllListener;
    }

    public void bindData(final Activity activity, CommentAdapter adapter, ArrayList<Comment> replies, int count, boolean showAll,
                         final long topicId, final String contentId, final int appId, final String siteId,
                         HashMap<Long, Boolean> supported, final HashMap<Long, Boolean> opened) {
        // Clearing first lets the same view be bound again, as in a recycled list row, without
        // doubling its lines.
        removeAllViews();
        // It is count, not replies.size(), that decides how many lines appear, so replies must
        // hold at least that many. With count 5 and folded, two lines show and the show-all text
        // is formatted with 5.
        int shown = showAll ? count : Math.min(FOLDED, count);
        for (int i = 0; i < shown; i++) {
            final Comment reply = replies.get(i);
            final TextView line = new TextView(activity);
            line.setText(reply.passport.nickname + ":" + reply.content);
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentRequest.showCommentMenu(activity, line, topicId, contentId, appId, siteId, reply, opened);
                }
            });
            addView(line);
        }
        // Appears only while folded and count is above FOLDED. With showAll set, shown equals
        // count, so this line is skipped.
        if (shown < count) {
            TextView more = new TextView(activity);
            more.setText(activity.getString(R.string.detail_show_all_replies, count));
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShowAllListener != null) {
                        onShowAllListener.onShowAll();
                    }
                }
            });
            addView(more);
        }
    }
}
