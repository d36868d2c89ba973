/*
 * Shows a paged list of comments with pull-down refresh and scroll-to-load. A pull-down refresh
 * resets paging and calls loadComments, and each successful page advances pageIndex, while a
 * failure restores pageIndex and pageCount from their backups. When the Cyan comment service is
 * enabled, loading first waits for the Cyan SDK to report ready through cyanCallBack, whose
 * success resumes loading. The waitingCyan and loading flags stop a second request from starting
 * while one is pending. After a first page arrives, support and oppose states are fetched into the
 * adapter.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.CommentAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.CommentRespEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

//查看全部评论
public class CheckOutAllListActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView listView;
    private CommentAdapter adapter;

    /**
     * Next page to request, starting at 1; raised by one after each successful response.
     */
    private int pageIndex = 1;
    /**
     * pageIndex as it stood after the last success, restored when a request fails.
     */
    private int lastPageIndex = 1;
    /**
     * Total page count from the first page's total_number; 0 makes the next response count as a
     * fresh first page that replaces the list.
     */
    private int pageCount;
    private int backupPageCount;
    private int pageSize = 10;
    private List<CommentEntity> comments;
    /**
     * True while loading waits for the Cyan SDK to become ready; loadComments returns early until
     * the callback clears it.
     */
    private boolean waitingCyan = false;
    private boolean loading = false;
    private LoadingView loadingView;

    /**
     * Used both for the readiness check and for the comment request itself. Success clears the
     * wait and retries loading; error shows the failed state and ends both refresh indicators.
     */
    private CallBack cyanCallBack = new CallBack() {
        @Override
        public void success() {
            waitingCyan = false;
            loadComments();
        }

        @Override
        public void error(CyanException e) {
            loadingView.showFailed();
            waitingCyan = false;
            finishRefresh();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_checkout_all_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.check_out_all);
        listView = (PullToRefreshListView) findView(R.id.my_comment_listview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry tap is ignored while a request is already running.
                if (!loading) {
                    loadingView.showLoading();
                    loadComments();
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        comments = new ArrayList<>();
        adapter = new CommentAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
        // The list stays hidden until the first page arrives, with the loading view in its place.
        listView.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        listView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.selector_item_bg));
        listView.doPullRefreshing(true, 50L);
    }

    private void syncLikeStatus() {
        // The two requests run independently; each updates the adapter only when its map is
        // non-null, otherwise the shown state is left as it was.
        CommentRequest.loadSupportStatus(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> map) {
                if (map != null) adapter.updateSupportStatus(map);
            }
        });
        CommentRequest.loadOpposeStatus(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> map) {
                if (map != null) adapter.updateOpposeStatus(map);
            }
        });
    }

    private void loadComments() {
        if (ActivityUtils.isOpenChangYan(this)) {
            boolean check = CommentRequest.checkCyanReady(this, cyanCallBack);
            if (!check) {
                waitingCyan = true;
                return;
            }
        }
        // Also covers a Cyan check that passed while an earlier wait flag is still set.
        if (waitingCyan || loading) {
            return;
        }
        loading = true;
        CommentRequest.requestComments(this, AccountUtils.getMemberId(this), pageIndex, pageSize, new CommentRequest.CommentCallback() {
            @Override
            public void onSuccess(CommentRespEntity result) {
                loading = false;
                finishRefresh();
                // A null result leaves pageIndex unchanged, so the same page is requested again
                // next time.
                if (result == null) {
                    loadingView.showEmpty();
                    return;
                }
                //clear old data
                if (pageCount == 0) {
                    String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
                    listView.setLastUpdatedLabel(time);
                    comments.clear();
                    int total_number = result.total_number;
                    // Rounds up to whole pages: total 23 with pageSize 10 gives 23 / 10 + 1 = 3;
                    // total 20 gives 2; total 0 gives 0, so the next response is again treated as
                    // a first page.
                    pageCount = total_number % pageSize == 0 ? total_number / pageSize : total_number / pageSize + 1;
                    backupPageCount = pageCount;
                    comments.addAll(result.comments);
                    adapter.setData(comments);
                    if (comments.isEmpty()) {
                        listView.setVisibility(View.INVISIBLE);
                        loadingView.showEmpty();
                    } else {
                        loadingView.showSuccess();
                        listView.setVisibility(View.VISIBLE);
                    }
                    // sync like status
                    syncLikeStatus();
                } else {
                    // Later pages go straight to the adapter, not into the comments list used for
                    // the first page.
                    adapter.appendData(result.comments);
                }
                pageIndex++;
                lastPageIndex = pageIndex;
            }

            @Override
            public void onFailure(String msg) {
                loadingView.showFailed();
                loading = false;
                finishRefresh();
                // Rolls back to the last successful state so the next scroll or refresh asks for
                // the same page again.
                pageIndex = lastPageIndex;
                pageCount = backupPageCount;
            }
        }, cyanCallBack);
    }

    private void finishRefresh() {
        // Also run from the Cyan error path, so the flag is cleared even when no request
        // completed.
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        pageIndex = 1;
        pageCount = 0;
        loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // pageIndex - 1 is the number of pages already loaded. Example: with pageCount 3, after
        // two pages pageIndex is 3 and 2 < 3 loads page 3; after it pageIndex is 4 and 3 < 3
        // fails, so the no-more-data state is shown.
        if ((pageIndex - 1) < pageCount) {
            loadComments();
        } else {
            finishRefresh();
            listView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
