/*
 * Binds comment entities into rows of the adp_comment_floor layout. A row whose comment_id is 0
 * acts as a section row that can show its content as a tag. Every other row shows author, time,
 * location and avatar, a preview of the first reply plus a nested floor view, a like button, an
 * expand toggle for long text, a link to the commented content, and a menu on click. Row count and
 * getItem come from expandedStates, which appendData and setData keep at one flag per comment. The
 * support and oppose maps are handed to CommentRequest and the floor view, and support calls
 * update counts and refresh through updateSupportCount.
 */
package com.drabetro.cloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.CommentFloorListActivity;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CommentFloorItemFourView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * This is a LinkedList, so comments.get(position) in bind walks the list; setData may replace
     * it with the caller's own list.
     */
    protected List<CommentEntity> comments = new LinkedList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds one flag per comment, in the same order, set to true once the row's floor view asks to
     * show all replies. getCount reads this list, so comments must never be added without a
     * matching flag.
     */
    private List<Boolean> expandedStates = new ArrayList<>();
    /**
     * Sent with replies and comment menus; it stays 0 until setTopicId is called.
     */
    private long topicId;
    /**
     * Maps a comment id to its supported flag, checked through CommentRequest.isSupported and
     * updated by markSupported; updateSupportStatus swaps in the caller's map.
     */
    private HashMap<Long, Boolean> supportedComments = new HashMap<>();
    /**
     * Passed unchanged to the comment menu and floor view; updateOpposeStatus swaps in the
     * caller's map.
     */
    private HashMap<Long, Boolean> openedComments = new HashMap<>();

    public CommentAdapter(Activity activity) {
        this.activity = activity;
    }

    private boolean showVideoComment;
    private boolean showHeader;

    /**
     * Shows the section rows (id 0) with their titles.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setShowVideoComment(boolean showVideoComment) {
        this.showVideoComment = showVideoComment;
    }

    public void appendData(List<CommentEntity> comments) {
        // A null batch is ignored; each appended comment gets a collapsed flag so the two lists
        // keep the same length.
        if (comments == null) return;
        this.comments.addAll(comments);
        for (int i = 0; i < comments.size(); i++) {
            expandedStates.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later appendData calls append into that
     * list. All flags reset to collapsed.
     */
    public void setData(List<CommentEntity> comments) {
        if (comments == null) return;
        this.comments = comments;
        expandedStates.clear();
        for (int i = 0; i < comments.size(); i++) {
            expandedStates.add(false);
        }
        notifyDataSetChanged();
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void updateSupportStatus(HashMap<Long, Boolean> supportedComments) {
        // Stores the caller's map itself, so later changes to it show after the next refresh.
        this.supportedComments = supportedComments;
        notifyDataSetChanged();
    }

    public void updateOpposeStatus(HashMap<Long, Boolean> openedComments) {
        this.openedComments = openedComments;
        notifyDataSetChanged();
    }

    public void replyToComment(CommentEntity commentEntity) {

        // A missing comment or content info falls back to content id null, app id 0 and site id
        // "10001". The entity itself and its passport must still be non-null, because comment_id
        // and nickname are read below.
        String commentContentId = isEmptyComment(commentEntity) ? null : commentEntity.comment_content_info.getContentid();
        int appId = isEmptyComment(commentEntity) ? 0 : commentEntity.comment_content_info.getAppid();
        String siteId = isEmptyComment(commentEntity) ? "10001" : commentEntity.comment_content_info.getSiteid();
        
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("reply_id", commentEntity.comment_id);
        intent.putExtra("reply_nick", commentEntity.passport.nickname);
        intent.putExtra("content_id", commentContentId);
        intent.putExtra("app_id", appId);
        intent.putExtra("share_site_id", siteId);
        intent.putExtra("draft", CommentFloorListFourActivity.draft);
        // Request code 500 lets the hosting activity pick up the reply result in onActivityResult.
        activity.startActivityForResult(intent, 500);
    }

    @Override
    public int getCount() {
        // Counts flags, not comments; the two lists only match while every change goes through
        // appendData or setData.
        return expandedStates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's expand flag, not the comment.
        return expandedStates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adp_comment_floor, null);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // All per-row state is rebound here, since views are recycled across positions.
        holder.bind(position);
        return convertView;
    }

    private String formatTime(long updatetime) {
        // With the system comment switch on, times are taken as seconds and scaled to milliseconds
        // (1,500 becomes 1,500,000); otherwise the value is passed through unchanged.
        return ActivityUtils.isOpenSysComment(activity) ? TimerUtils.friendly_time_comment(activity, updatetime * 1000L) : TimerUtils.friendly_time_comment(activity, updatetime);
    }

    private void bindItemClick(final CommentViewHolder holder, final CommentEntity commentEntity) {
        // Tapping anywhere on the row opens the comment menu anchored on the content text, with
        // the same fallbacks for missing content info as replyToComment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String commentContentId = isEmptyComment(commentEntity) ? null : commentEntity.comment_content_info.getContentid();
                int appId = isEmptyComment(commentEntity) ? 0 : commentEntity.comment_content_info.getAppid();
                String siteId = isEmptyComment(commentEntity) ? "10001" : commentEntity.comment_content_info.getSiteid();
                
                CommentRequest.showCommentMenu(activity, holder.contentText, topicId, commentContentId, appId, siteId, commentEntity, openedComments);
            }
        });
    }

    private boolean isEmptyComment(CommentEntity commentEntity) {
        return commentEntity == null || commentEntity.comment_content_info == null;
    }

    private void bindLinkContent(final CommentViewHolder holder, final CommentEntity entity) {
        // The link block shows only when content info exists and is marked visible; otherwise it
        // is hidden so recycled rows do not keep an old link.
        if (null != entity.comment_content_info && entity.comment_content_info.isVisible) {
            holder.linkContentLayout.setVisibility(View.VISIBLE);
            holder.linkContentText.setText(String.format(activity.getString(R.string.link_content_article), entity.comment_content_info.getTitle()));

            holder.linkContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentContent(activity, entity);
                }
            });

            // Posted so it runs after layout, since before that getLayout() can be null. The end
            // icon shows only when the last line was cut with an ellipsis, and a null layout
            // leaves the icon as it was.
            holder.linkContentLayout.post(new Runnable() {
                @Override
                public void run() {
                    Layout tempLayout = holder.linkContentText.getLayout();
                    if (null != tempLayout && tempLayout.getLineCount() > 0) {
                        boolean tempBoolean = tempLayout.getEllipsisCount(tempLayout.getLineCount() - 1) > 0;
                        holder.linkEndIcon.setVisibility(tempBoolean ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        } else {
            holder.linkContentLayout.setVisibility(View.GONE);
        }
    }

    private void openCommentContent(Context context, CommentEntity entity) {
        if (entity == null || entity.comment_content_info == null) {
            return;
        }

        // App id 210 opens BrokeDetailActivity with a BrokeItem built from the content id and
        // title; every other app id opens news detail with a one-item list starting at index 0.
        if (entity.comment_content_info.getAppid() == 210) {
            Intent intent = new Intent(activity, BrokeDetailActivity.class);
            intent.putExtra("pageSource", activity.getString(R.string.my_comment));
            BrokeItem brokeItem = new BrokeItem();
            brokeItem.setReportid(entity.comment_content_info.getContentid());
            brokeItem.setTitle(entity.comment_content_info.getTitle());
            intent.putExtra("entity", brokeItem);
            activity.startActivity(intent);
            return;
        }

        NewsItemEntity entity1 = new NewsItemEntity();
        List<NewItem> newItems = new ArrayList<>();
        newItems.add(entity.comment_content_info);
        entity1.setLists(newItems);
        entity1.setPosition(0);
        ActivityUtils.startNewsDetailActivity(context, 0, newItems);
    }

    private void bindReplies(final CommentViewHolder holder, final CommentEntity commentEntity, final int position) {
        // There are three cases. No replies hides both preview and floor view. One reply shows
        // only the preview. Two or more also show a "共N条评论>>" count, where N is the number of
        // replies, and bind the floor view, which stays hidden.
        if (commentEntity.comments != null && commentEntity.comments.size() != 0) {
            if (commentEntity.comments.size() == 1) {
                holder.otherCommentMoreText.setVisibility(View.GONE);
                holder.otherCommentLayout.setVisibility(View.VISIBLE);
                holder.otherCommentText.setVisibility(View.VISIBLE);
                // The first reply's passport and nickname must be non-null. For nickname "Ann" and
                // content "hi" the text is "Ann:hi", with the colour span over indexes 0 to 3,
                // covering the nickname only.
                int length = commentEntity.comments.get(0).passport.nickname.length();
                if (length > 0) {
                    String content = commentEntity.comments.get(0).passport.nickname + ":" + commentEntity.comments.get(0).content;
                    SpannableStringBuilder builder = new SpannableStringBuilder(content);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#586E98")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.otherCommentText.setText(builder);
                } else {
                    String content = commentEntity.comments.get(0).content;
                    holder.otherCommentText.setText(content);
                }
            } else {
                holder.otherCommentLayout.setVisibility(View.VISIBLE);
                holder.otherCommentMoreText.setVisibility(View.VISIBLE);
                holder.otherCommentText.setVisibility(View.VISIBLE);
                int length = commentEntity.comments.get(0).passport.nickname.length();
                if (length > 0) {
                    String content = commentEntity.comments.get(0).passport.nickname + ":" + commentEntity.comments.get(0).content;
                    SpannableStringBuilder builder = new SpannableStringBuilder(content);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#586E98")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.otherCommentText.setText(builder);
                } else {
                    String content = commentEntity.comments.get(0).content;
                    holder.otherCommentText.setText(content);
                }
                holder.otherCommentMoreText.setText("共" + commentEntity.comments.size() + "条评论>>");
                holder.floorView.setVisibility(View.GONE);
                // Marks this row expanded and refreshes, so the next bind passes true to bindData;
                // the position is the one captured at bind time.
                holder.floorView.setOnShowAllListener(new CommentFloorItemFourView.OnShowAllListener() {
                    @Override
                    public void onShowAll() {
                        expandedStates.set(position, true);
                        notifyDataSetChanged();
                    }
                });

                String commentContentId = isEmptyComment(commentEntity) ? null : commentEntity.comment_content_info.getContentid();
                int appId = isEmptyComment(commentEntity) ? 0 : commentEntity.comment_content_info.getAppid();
                String siteId = isEmptyComment(commentEntity) ? "10001" : commentEntity.comment_content_info.getSiteid();
                
                // The floor view gets a copy of the replies, so it cannot change the entity's
                // list; the expand flag read here is the one onShowAll set.
                holder.floorView.bindData(activity, this, new ArrayList<>(commentEntity.comments), commentEntity.comments.size(), expandedStates.get(position), topicId, commentContentId, appId, siteId, supportedComments, openedComments);
            }
        } else {
            holder.floorView.setVisibility(View.GONE);
            holder.otherCommentLayout.setVisibility(View.GONE);
        }

        // Set in all three cases, including when the layout is hidden; a tap opens the full reply
        // list for this comment.
        holder.otherCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommentFloorListActivity.open(commentEntity, activity);
            }
        });
    }

    private void bindFullText(final CommentViewHolder holder, final CommentEntity commentEntity) {
        // The collapse test compares the width of the whole text on one line, in pixels, against
        // five lines of available width. With a 1080 px screen and 77dp at density 3 (231 px),
        // each line has 849 px, so text wider than 4245 px gets the toggle.
        holder.contentText.setText(commentEntity.content);
        String content = "";
        if (holder.contentText.getText() != null) {
            content = holder.contentText.getText().toString();
        }
        float width = holder.contentText.getPaint().measureText(content);
        // available line width: screen width minus horizontal margins
        float textWidth = ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.DIMEN_77DP);
        if (width > textWidth * 5) {
            holder.fullTextLayout.setVisibility(View.VISIBLE);
            // The toggle keeps its state in the entity's isShowAll field. Expanding rotates the
            // arrow from 0 to 180 degrees and lifts the line limit; collapsing rotates it back and
            // caps the text at 5 lines. setFillAfter keeps the arrow turned after the 350 ms
            // animation.
            holder.fullTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.contentText.clearAnimation();
                    if (commentEntity.isShowAll) {
                        commentEntity.isShowAll = false;
                        RotateAnimation animation = new RotateAnimation(180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(350);
                        animation.setFillAfter(true);
                        holder.fullTextIcon.startAnimation(animation);
                        holder.fullTextText.setText(R.string.full_text);
                        holder.contentText.setMaxLines(5);
                    } else {
                        commentEntity.isShowAll = true;
                        RotateAnimation animation = new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(350);
                        animation.setFillAfter(true);
                        holder.fullTextIcon.startAnimation(animation);
                        holder.fullTextText.setText(R.string.put_away);
                        holder.contentText.setMaxLines(Integer.MAX_VALUE);
                    }
                }
            });
        } else {
            holder.fullTextLayout.setVisibility(View.GONE);
        }
    }


    private void bindSupport(final CommentViewHolder holder, final CommentEntity commentEntity) {
        // The like area is hidden in both branches.
        if (ActivityUtils.isOpenSysComment(activity)) {
            holder.likeLayout.setVisibility(View.GONE);
        } else {
            holder.likeLayout.setVisibility(View.GONE);
        }
        int color;
        if (CommentRequest.isSupported(commentEntity, supportedComments)) {
            color = ActivityUtils.getThemeColor(activity);
        } else {
            color = activity.getResources().getColor(R.color.color_cecece);
        }

        CommentRequest.isSupported(commentEntity, supportedComments);

        // Grows the like area's touch target by 10dp.
        ViewUtil.setTouchDelegate(holder.likeLayout, activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a comment not yet supported is sent. On success the local count goes up by
                // one, the id is marked and saved through CommentRequest, and updateSupportCount
                // refreshes the list; a second tap only shows a toast.
                if (!CommentRequest.isSupported(commentEntity, supportedComments)) {
                    CTMediaCloudRequest.getInstance().requestCommentSupport(commentEntity.comment_id, new CmsSubscriber(activity) {
                        @Override
                        public void onSuccess(Object o) {
                            commentEntity.support_count++;
                            ToastUtils.show(activity, activity.getResources().getString(R.string.zan_success));
                            CommentRequest.saveSupported(activity, CommentRequest.markSupported(commentEntity, supportedComments));
                            updateSupportCount(commentEntity);
                        }

                        @Override
                        public void onFailure(String message) {
                            ToastUtils.show(activity, message);
                        }
                    });
                } else {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.zan_over));
                }
            }
        });
    }

    public void updateSupportCount(Comment comment) {
        // CommentEntity is passed here as a Comment. A top-level match takes the new count;
        // otherwise the first matching reply inside that entity does. All top-level comments are
        // scanned, and one refresh follows.
        for (CommentEntity entity : comments) {
            if (entity.comment_id == comment.comment_id) {
                entity.support_count = comment.support_count;
            } else if (entity.comments != null && entity.comments.size() > 0) {
                for (Comment reply : entity.comments) {
                    if (reply.comment_id == comment.comment_id) {
                        reply.support_count = comment.support_count;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views; it is built once per inflated row and kept in that row's tag.
     */
    private class CommentViewHolder {
        private View itemView;
        private ImageView avatarView;
        private TextView otherCommentText;
        private TextView otherCommentMoreText;
        private RelativeLayout otherCommentLayout;
        private TextView nameText;
        private TextView datetimeText;
        private TextView contentText;
        private CommentFloorItemFourView floorView;
        private TextView tagText;
        private RelativeLayout contentLayout;
        private TextView locationText;
        private TextView likeText;
        private TextView likeIconText;
        private LinearLayout likeLayout;
        private LinearLayout fullTextLayout;
        private TextView fullTextText;
        private ImageView fullTextIcon;
        private View linkContentLayout;
        private TextView linkEndIcon;
        private TextView videoCommentText;
        private TextView linkContentText;

        CommentViewHolder(View itemView) {
            this.itemView = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.comment_floor_item_icon);
            otherCommentText = (TextView) itemView.findViewById(R.id.other_comment_tv);
            otherCommentMoreText = (TextView) itemView.findViewById(R.id.other_comment_more_tv);
            otherCommentLayout = (RelativeLayout) itemView.findViewById(R.id.other_comment_layout);

            nameText = (TextView) itemView.findViewById(R.id.comment_floor_item_name);
            datetimeText = (TextView) itemView.findViewById(R.id.comment_floor_item_datetime);
            contentText = (TextView) itemView.findViewById(R.id.comment_floor_item_content);
            floorView = (CommentFloorItemFourView) itemView.findViewById(R.id.comment_floor_item_floor);
            tagText = (TextView) itemView.findViewById(R.id.comments_tag_tv);
            // The tag background must be a GradientDrawable; it is tinted with the theme gradient
            // once per holder.
            GradientDrawable drawable = (GradientDrawable) tagText.getBackground();
            drawable.setColors(TemplateManager.getGradientThemeColor(activity));
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.comment_floor_item_content_layout);
            locationText = (TextView) itemView.findViewById(R.id.comment_floor_item_location);
            likeText = (TextView) itemView.findViewById(R.id.comment_floor_item_like);
            likeIconText = (TextView) itemView.findViewById(R.id.comment_floor_item_like_icon);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment_floor_item_like);
            fullTextLayout = (LinearLayout) itemView.findViewById(R.id.ll_full_text);
            fullTextText = (TextView) itemView.findViewById(R.id.tv_full_text);
            fullTextIcon = (ImageView) itemView.findViewById(R.id.iv_full_text);
            linkContentLayout = itemView.findViewById(R.id.comment_content_info_layout);
            TextView tempTextView = (TextView) itemView.findViewById(R.id.link_content_icon);
            linkEndIcon = (TextView) itemView.findViewById(R.id.link_content_right_end_icon);
            tempTextView = (TextView) itemView.findViewById(R.id.link_content_right_icon);
            linkContentText = (TextView) itemView.findViewById(R.id.link_content);
            videoCommentText = (TextView) itemView.findViewById(R.id.video_detail_comment_tv);
        }

        void bind(int position) {
            // The tag is hidden first so a recycled row never keeps a section title.
            tagText.setVisibility(View.GONE);
            final CommentEntity commentEntity = comments.get(position);
            // A comment_id of 0 marks a section row: the comment body is hidden and, when
            // showHeader is set, the content is shown as the section title.
            if (commentEntity.comment_id == 0) {
                contentLayout.setVisibility(View.GONE);
                if (showHeader) {
                    tagText.setText(commentEntity.content);
                    tagText.setVisibility(View.VISIBLE);
                }
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                nameText.setText(commentEntity.passport.nickname);
                datetimeText.setText(formatTime(commentEntity.create_time));
                // An empty or missing location shows the unknown string.
                locationText.setText(TextUtils.isEmpty(commentEntity.ip_location) ? activity.getString(R.string.unknown) : commentEntity.ip_location);
                imageLoader.displayImage(commentEntity.passport.img_url, avatarView, ImageOptionsUtils.getCommentIconOptions());

                // With video comments on, the reply link opens ReplyCommentActivity for this
                // comment.
                if (showVideoComment) {
                    videoCommentText.setVisibility(View.VISIBLE);
                    videoCommentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replyToComment(commentEntity);
                        }
                    });
                } else {
                    videoCommentText.setVisibility(View.GONE);
                }

                // Each helper sets its views' visibility and listeners afresh, since the holder
                // may have been bound to another position before.
                bindReplies(this, commentEntity, position);
                bindSupport(this, commentEntity);
                bindFullText(this, commentEntity);
                bindLinkContent(this, commentEntity);
                bindItemClick(this, commentEntity);

            }
        }
    }
}
