/*
 * Shows the full comment list for one news article in a pull-to-refresh list, with a title bar and
 * a write bar that opens ReplyCommentActivity. Construction inflates the layout, binds the views,
 * seeds the adapter with two section title rows and starts a pull-down refresh; setNewsItem
 * supplies the article ids and loads page 1. loadComments and loadMoreComments both call
 * CommentRequest.requestComments and pass results to handleResponse, which rebuilds the list on
 * refresh or appends on load-more. The loading flag, currentPage and pageCount are shared by these
 * paths and the pull callbacks, and topicId from a refresh is reused by later requests and the
 * reply screen.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.adapter.CommentAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.navigation.CommentRequest;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class NewsDetailBottomCommentListView extends LinearLayout implements GestureDetector.OnGestureListener,
        View.OnClickListener, PullToRefreshBases.OnRefreshListener<ListView>, View.OnTouchListener {


    protected TextView backButton;
    protected View titleLayout;
    protected TextView descText;
    protected TextView writeButton;
    protected TextView emojiButton;
    protected TextView cancelButton;
    private PullToRefreshListView listView;
    private CommentAdapter adapter;
    /**
     * True while a request is in flight; the pull callbacks check it so a second request is not
     * started, and finishLoading clears it.
     */
    private boolean loading = false;
    private ArrayList<CommentEntity> commentList;

    private Context context;
    private LinearLayout rootLayout;


    /**
     * Comments requested per page, and the divisor when handleResponse turns cmt_sum into
     * pageCount.
     */
    private int pageSize = 20;
    /**
     * Zero until a refreshed response sets it from topic_id; after that it is passed to every
     * request, to the adapter and to the reply screen.
     */
    private long topicId;
    /**
     * Next page to request: 1 while refreshing, 2 after a refresh succeeds, then one more after
     * each load-more response.
     */
    private int currentPage = 1;
    /**
     * Total pages, rounded up from the comment count of the last refresh.
     */
    private int pageCount;
    /**
     * Static, so one draft is shared by every instance; setNewsItem resets it and onClick hands it
     * to the reply screen.
     */
    public static String draft;
    /**
     * Read only in setNewsItem, so it stays false before an article is set and the write bar then
     * shows the no-comment toast.
     */
    private boolean canComment;
    private int sortType = 3;
    private String contentId;
    private int appId;
    private String siteId;
    private NewItem newsItem;


    public NewsDetailBottomCommentListView(Context context,
                                           AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NewsDetailBottomCommentListView(Context context,
                                           AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public NewsDetailBottomCommentListView(Context context) {
        // This calls the single-argument super constructor, then inflates and binds the layout
        // once.
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates into this view itself, and binds the views before setup because initAdapter needs
     * listView to exist.
     */
    private void initViews() {
        rootLayout = (LinearLayout) inflate(context,
                R.layout.view_news_detail_bottom_comment_list_comments, this);
        bindViews(rootLayout);
        setup();
    }


    /**
     * Supplies the ids that loadComments and onClick check, so comments cannot load and replies
     * cannot be written until this runs; it then starts loading page 1 at once.
     */
    public void setNewsItem(NewItem newsItem) {
        this.contentId = newsItem.getContentid();
        this.appId = newsItem.getAppid();
        this.siteId = newsItem.getSiteid();
        canComment = ActivityUtils.isCanComment(getContext());
        // 初始化评论草稿
        draft = "";
        this.newsItem = newsItem;
        loadComments();
    }

    private void bindViews(LinearLayout layout) {
        titleLayout = layout.findViewById(R.id.title_layout);
        cancelButton = (TextView) layout.findViewById(R.id.video_detail_cancel_tv);
        titleLayout.setBackgroundColor(Color.WHITE);
        cancelButton.setOnClickListener(this);

        backButton = (TextView) layout.findViewById(R.id.title_left);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(getContext(), backButton, R.string.txicon_top_back_48, R.color.color_B6B6B6);
        TextView middleButton = (TextView) layout.findViewById(R.id.title_middle);
        middleButton.setText(R.string.all_comments);
        middleButton.setTextColor(getResources().getColor(R.color.color_3A3A3A));

        // The whole write bar, not just its icon, opens the reply screen through onClick.
        layout.findViewById(R.id.comment_floor_write_layout).setOnClickListener(this);

        listView = (PullToRefreshListView) layout.findViewById(R.id.comment_floor_listview);
        // More pages load only when the list is scrolled to the bottom, handled by
        // onPullUpToRefresh.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);

        writeButton = (TextView) layout.findViewById(R.id.comment_floor_write);
        BgTool.setTextColorAndIcon(getContext(), writeButton, R.string.text_icon_comment_microphone, R.color.color_999999, true);
        emojiButton = (TextView) layout.findViewById(R.id.comment_floor_emoji);
        BgTool.setTextColorAndIcon(getContext(), emojiButton, R.string.text_icon_comment_emoji, R.color.color_999999, true);
        // INVISIBLE rather than GONE keeps the emoji icon's space in the bar.
        if (ActivityUtils.isOpenSysComment(getContext())) {
            emojiButton.setVisibility(View.VISIBLE);
        } else {
            emojiButton.setVisibility(View.INVISIBLE);
        }

        descText = (TextView) layout.findViewById(R.id.comment_desc);
    }

    private void setup() {
        initAdapter();
    }


    /**
     * Shared exit for every load path, success or failure: clears loading and ends both refresh
     * indicators so the next pull can start a request.
     */
    private void finishLoading() {
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }


    protected void showToast(int resId) {
        ToastUtils.show(context, context.getString(resId));
    }

    protected int getLoadingSofaDrawableId() {
        return R.drawable.loading_sofa;
    }

    /**
     * Seeds the list with the two section titles so the adapter has rows before any data arrives,
     * hides the list, and starts a pull-down refresh; the list becomes visible only when
     * handleResponse has rows.
     */
    protected void initAdapter() {
        adapter = new CommentAdapter((Activity) context);
        commentList = new ArrayList<>();
        adapter.setShowHeader(true);
        commentList.add(createTitleComment(0, getResources().getString(R.string.hot_comments)));
        commentList.add(createTitleComment(0, getResources().getString(R.string.new_comments)));

        adapter.setData(commentList);
        currentPage = 1;
        listView.setVisibility(View.INVISIBLE);
        listView.getRefreshableView().setAdapter(adapter);
        // An empty BitmapDrawable as selector draws nothing, so rows get no pressed highlight.
        listView.getRefreshableView().setSelector(new BitmapDrawable());
        listView.doPullRefreshing(true, 50);

    }


    /**
     * Fetches which comments the user has supported and opposed and gives each map to the adapter;
     * a null map leaves the adapter as it is. Runs after each refresh so the flags match the
     * rebuilt list.
     */
    private void subscribeCommentStatus() {
        CommentRequest.loadSupportStatus(context, new Action1() {
            @Override
            public void call(Object o) {
                // The raw Action1 delivers an Object, cast unchecked to a map from comment id to
                // flag.
                updateStatus((HashMap<Long, Boolean>) o);
            }

            public void updateStatus(HashMap<Long, Boolean> data) {
                if (data != null)
                    adapter.updateSupportStatus(data);
            }
        });

        CommentRequest.loadOpposeStatus(context, new Action1() {
            @Override
            public void call(Object o) {
                updateStatus((HashMap<Long, Boolean>) o);
            }

            public void updateStatus(HashMap<Long, Boolean> data) {
                if (data != null)
                    adapter.updateOpposeStatus(data);
            }

        });
    }

    /**
     * Builds a section header row with only the title text and the given id set; every caller
     * passes 0.
     */
    private CommentEntity createTitleComment(int commentId, String title) {
        CommentEntity comment = new CommentEntity();
        comment.content = title;
        comment.comment_id = commentId;
        return comment;
    }

    /**
     * With no contentId it shows an error toast and ends the loading state without a request.
     * Otherwise it resets to page 1 and requests fresh data; a null response and a failure both
     * just end loading, leaving the current rows in place.
     */
    public void loadComments() {
        if (TextUtils.isEmpty(contentId)) {
            showToast(R.string.article_parameter_wrong);
            finishLoading();
            return;
        }
        loading = true;
        currentPage = 1;
        String contentId = this.contentId;
        CommentRequest.requestComments(context, true, topicId, contentId, currentPage, pageSize, appId,
                new CommentRequest.CommentLoadCallback() {
                    @Override
                    public void onLoaded(boolean fresh, TopicLoadResp data) {
                        if (data == null)
                            onLoadFailed(true);
                        else handleResponse(true, data);
                    }

                    @Override
                    public void onFailure(String message) {
                        finishLoading();
                    }
                });
    }

    // 加载更多
    private void loadMoreComments() {
        // Requests currentPage, which already points at the next unloaded page; handleResponse
        // advances it only when a response arrives, so after a failure the same page is asked for
        // again.
        loading = true;
        String contentId = this.contentId;
        CommentRequest.requestComments(context, false, topicId, contentId, currentPage, pageSize, appId,
                new CommentRequest.CommentLoadCallback() {
                    @Override
                    public void onLoaded(boolean fresh, TopicLoadResp data) {
                        if (data == null)
                            onLoadFailed(false);
                        else handleResponse(false, data);
                    }

                    @Override
                    public void onFailure(String message) {
                        finishLoading();
                    }
                });
    }

    /**
     * On refresh the list is rebuilt from scratch: hot section, then newest section, each with its
     * title row and each left out when empty, so an article with no comments gives an empty,
     * hidden list.
     */
    private void handleResponse(boolean isRefresh, TopicLoadResp topicLoadResp) {
        if (isRefresh) {
            loading = false;
            finishLoading();
            String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            listView.setLastUpdatedLabel(label);

            // Later requests and replies use the topic id the server returned here.
            topicId = topicLoadResp.topic_id;
            adapter.setTopicId(topicId);
            commentList.clear();

            if (topicLoadResp.hots != null && !topicLoadResp.hots.isEmpty()) {
                commentList.add(createTitleComment(0, context.getString(R.string.hot_comments)));
                commentList.addAll(convertComments(topicLoadResp.hots));
            }

            if (topicLoadResp.comments != null && !topicLoadResp.comments.isEmpty()) {
                commentList.add(createTitleComment(0, context.getString(R.string.new_comments)));
                commentList.addAll(convertComments(topicLoadResp.comments));
            }

            // Ceiling division: cmt_sum 45 with pageSize 20 gives 45 % 20 = 5, so 45 / 20 + 1 = 3
            // pages; cmt_sum 40 gives 2; cmt_sum 0 gives 0.
            int pages = topicLoadResp.cmt_sum % pageSize == 0 ? topicLoadResp.cmt_sum
                    / pageSize
                    : topicLoadResp.cmt_sum / pageSize + 1;
            pageCount = pages;
            // Page 1 is now loaded, so the next load-more asks for page 2.
            currentPage = 2;

            // attachNewsInfo tags every row, the title rows included.
            adapter.setData(attachNewsInfo(commentList));

            if (commentList.isEmpty()) {
                listView.setVisibility(View.INVISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
            updateMoreState();
            subscribeCommentStatus();
        } else {
            // Load-more path: advance to the next page, then append the converted comments; a
            // missing list appends nothing but still ends loading.
            currentPage = currentPage + 1;
            List<CommentEntity> newCommentList = topicLoadResp.comments == null
                    ? new ArrayList<CommentEntity>()
                    : attachNewsInfo(convertComments(topicLoadResp.comments));
            adapter.appendData(newCommentList);
            finishLoading();
            updateMoreState();
        }
    }

    /**
     * Tags each comment with this article's app, site and content ids and marks the info as not
     * visible.
     * The list is changed in place and returned.
     */
    private List<CommentEntity> attachNewsInfo(List<CommentEntity> attachNewsInfo) {
        for (CommentEntity entity : attachNewsInfo) {
            NewItem info = new NewItem();
            info.setAppid(appId);
            info.setSiteid(siteId);
            info.setContentid(contentId);
            info.isVisible = false;
            entity.comment_content_info = info;
        }

        return attachNewsInfo;
    }

    /**
     * With pageCount 3: after a refresh currentPage is 2, so more data; after page 2 it is 3,
     * still more; after page 3 it is 4, so the footer reports no more. With pageCount 0 the
     * refresh alone gives 2 > 0 and no more.
     */
    private void updateMoreState() {
        if (currentPage > pageCount) {
            listView.setHasMoreData(false);
        } else {
            listView.setHasMoreData(true);
        }
    }

    /**
     * Copies each SDK comment into a CommentEntity field by field, keeping order; null input gives
     * null and an empty list gives an empty list. Object-valued fields such as childComment and
     * attachments are assigned, so the entity refers to the same objects as the source comment.
     */
    private ArrayList<CommentEntity> convertComments(ArrayList<Comment> comments) {
        if (comments == null) {
            return null;
        }
        ArrayList<CommentEntity> cmts = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            CommentEntity entity = new CommentEntity();
            entity.setCreate_time(comments.get(i).create_time);
            entity.comment_id = comments.get(i).comment_id;
            entity.content = comments.get(i).content;
            entity.support_count = comments.get(i).support_count;
            entity.oppose_count = comments.get(i).oppose_count;
            entity.reply_count = comments.get(i).reply_count;
            entity.top = comments.get(i).top;
            entity.ip = comments.get(i).ip;
            entity.ip_location = comments.get(i).ip_location;
            entity.from = comments.get(i).from;
            entity.passport = comments.get(i).passport;
            entity.score = comments.get(i).score;
            entity.metadata = comments.get(i).metadata;
            entity.childComment = comments.get(i).childComment;
            entity.comments = comments.get(i).comments;
            entity.attachments = comments.get(i).attachments;
            entity.reply_id = comments.get(i).reply_id;
            cmts.add(entity);
        }
        return cmts;
    }

    private void onLoadFailed(boolean isRefresh) {
        finishLoading();
    }

    /**
     * Ignored while a request is running, so repeated pulls don't stack requests.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            loadComments();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            // currentPage 指向下一页，减一为已加载的页数
            int pageIndex = currentPage - 1;
            // With currentPage 2 and pageCount 3, pageIndex 1 < 3 and page 2 is requested; once
            // currentPage reaches 4, pageIndex 3 is not below 3, so the footer stops and the
            // end-of-data toast shows.
            if (pageIndex < pageCount) {
                loadMoreComments();
            } else {
                finishLoading();
                listView.setHasMoreData(false);
                showToast(R.string.dataisover);
            }
        }
    }

    private CharSequence getDraft() {
        return draft;
    }

    @Override
    public void onClick(View v) {
        // Both handled cases cast the context to Activity, so this view must live in an Activity.
        switch (v.getId()) {
            // Cancel closes the whole hosting activity.
            case R.id.video_detail_cancel_tv:
                ((Activity) context).finish();
                break;
            case R.id.comment_floor_write_layout:
                if (canComment) {
                    // Whitespace-only ids count as missing here, while loadComments only checks
                    // for empty.
                    if (contentId == null || contentId.trim().equals("")) {
                        showToast(R.string.article_parameter_wrong);
                        return;
                    }
                    // The reply screen gets the topic, article and site ids plus the shared draft;
                    // its result goes to the host activity's onActivityResult under request code
                    // 500.
                    Intent intent = new Intent(context,
                            ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("share_site_id", siteId);
                    intent.putExtra("draft", getDraft());
                    ((Activity) context).startActivityForResult(intent,
                            500);
                } else {
                    showToast(R.string.notcomment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The touch and gesture callbacks all return false or do nothing, so no event is consumed
     * here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }


    @Override
    public void onShowPress(MotionEvent e) {

    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
