/*
 * Shows one comment followed by its replies in a single list, and lets the user reply to the
 * comment or open a menu on a reply. The comment arrives through the static field that open sets
 * before starting the activity, and afterViewInit reads it, so it must be set before the activity
 * is created. Tapping the write bar starts ReplyCommentActivity for a result, passing the
 * comment's ids and the draft held by CommentFloorListFourActivity. Tapping a reply's content
 * opens the comment menu for that reply. Both paths take content id, app id and site id from
 * comment_content_info, with fallback values when it is absent.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.drabetro.cloud.adapter2.CommentItemAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentFloorListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CommentItemAdapter adapter;
    protected TextView writeView;
    protected TextView emojiView;
    private View writeLayout;
    private String topicId = "";
    /**
     * Static, so a later call to open replaces the comment that any instance reads afterwards.
     */
    public static CommentEntity comment;
    public static void open(CommentEntity c,Activity activity){
        comment = c;
        activity.startActivity(new Intent(activity,CommentFloorListActivity.class));
        AnimationUtil.setActivityAnimation(activity,0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_floor_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.my_comment_detail);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        writeLayout = findViewById(R.id.comment_floor_write_layout);
        writeLayout.setOnClickListener(this);
        writeView = (TextView) findView(R.id.comment_floor_write);
        BgTool.setTextColorAndIcon(this, writeView, R.string.text_icon_comment_microphone, R.color.color_999999, true);
        emojiView = (TextView) findView(R.id.comment_floor_emoji);
        BgTool.setTextColorAndIcon(this, emojiView, R.string.text_icon_comment_emoji, R.color.color_999999, true);
    }

    @Override
    protected void afterViewInit() {
        // the first entry is the comment itself, followed by its replies
        List entities = new ArrayList<>();
        entities.add(comment);
        // comment and comment.comments must be non-null here; a comment with no replies yields a
        // one-entry list.
        for(int i =0;i<comment.comments.size();i++){
            entities.add(comment.comments.get(i));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentItemAdapter(R.layout.activity_comment_floor_list_item,entities);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int i) {
                // Position 0 is the top comment, so only reply rows open the menu.
                if(view.getId() == R.id.comment_floor_item_content_layout && i > 0){
                    TextView the_content = (TextView) view.findViewById(R.id.link_content);
                    replyToComment(i,the_content);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.comment_floor_write_layout){
            // Without content info the reply is sent with a null content id, app id 0 and a fixed
            // site id; comment itself must still be non-null for comment_id and passport below.
            String content_id = isContentMissing(comment) ? null : comment.comment_content_info.getContentid();
            int app_id = isContentMissing(comment) ? 0 : comment.comment_content_info.getAppid();
            String share_site_id = isContentMissing(comment) ? "10001" : comment.comment_content_info.getSiteid();
            Intent intent = new Intent(activity, ReplyCommentActivity.class);
            intent.putExtra("topic_id", topicId);
            intent.putExtra("reply_id", comment.comment_id);
            intent.putExtra("reply_nick", comment.passport.nickname);
            intent.putExtra("content_id", content_id);
            intent.putExtra("app_id", app_id);
            intent.putExtra("share_site_id", share_site_id);
            intent.putExtra("draft",CommentFloorListFourActivity.draft);
            // Started for a result with request code 500.
            activity.startActivityForResult(intent,500);
        }

    }

    // position 0 is the comment itself, so replies start at position 1
    private void replyToComment(int position,TextView link) {
        // List position maps to reply index minus one: position 1 is comments.get(0), position 3
        // is comments.get(2).
        Comment comment1 = comment.comments.get(position-1);
        String content_id = isContentMissing(comment) ? null : comment.comment_content_info.getContentid();
        int app_id = isContentMissing(comment) ? 0 : comment.comment_content_info.getAppid();
        String share_site_id = isContentMissing(comment) ? "10001" : comment.comment_content_info.getSiteid();
        CommentRequest.showCommentMenu(activity, link, 0L, content_id, app_id, share_site_id, comment1, null);
    }
    private boolean isContentMissing(CommentEntity comment) {
        // Shared by the three fallbacks in onClick and replyToComment; true when either the
        // comment or its content info is null.
        return comment == null || comment.comment_content_info == null;
    }
}
