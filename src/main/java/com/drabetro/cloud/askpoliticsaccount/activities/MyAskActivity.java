/*
 * Lists the signed-in member's own questions in a pull-to-refresh RecyclerView, 20 per page. A
 * pull-down resets page to 1, and scrolling to the end loads the next page. Both go through
 * loadMyQuestions, which reads the stored ask key and calls the server. On success it clears the
 * adapter for page 1, appends the rows and advances page. The static helpers platformItems and
 * openDetail are shared with AskSearchActivity to map questions to rows and open a question's
 * details.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.askpoliticsaccount.adapter.PlatformListAdapter;
import com.drabetro.cloud.askpoliticsaccount.entity.AskListEntity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问政: the signed-in member's questions (by the stored ask key), 20 a page, latest first;
 * a row opens its details.
 */
public class MyAskActivity extends BaseFragmentActivity implements PullToRefreshBases.OnRefreshListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private PullToRefreshRecyclerView refreshView;
    private LoadingView loadingView;
    private PlatformListAdapter adapter;
    private OpenCmsClient listRequest;
    /**
     * The next page to request, starting at 1. It moves forward only after a successful load, so a
     * failed load retries the same page.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.my_ask_question;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle("我的问政");
        loadingView = findView(R.id.ask_politics_loading_view);
        refreshView = findView(R.id.ask_politics);
        refreshView.setPullLoadEnabled(false);
        // Pulling up is off, so further pages load by scrolling to the end of the list instead.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        adapter = new PlatformListAdapter(this);
        adapter.setOnItemClickListener(this);
        refreshView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Starts the first load through the pull-down refresh, so onRefresh sets page 1 and
        // fetches it.
        refreshView.doPullRefreshing(true, 50);
    }

    @Override
    public void onRefresh(PullToRefreshBases refreshView) {
        page = 1;
        loadMyQuestions();
    }

    @Override
    public void onLoadMore(PullToRefreshBases refreshView) {
        loadMyQuestions();
    }

    private void loadMyQuestions() {
        // Without a stored ask key the value is "", and the request is still sent with it.
        String askKey = XmlUtils.getInstance(this).getKeyStringValue("askkey", "");
        listRequest = CTMediaCloudRequest.getInstance().requestMyAskList(askKey, page, 20, AskListEntity.class, new CmsSubscriber<AskListEntity>(this) {
            @Override
            public void onSuccess(AskListEntity result) {
                // Both indicators are closed whichever gesture started the load, since one method
                // serves both refresh and load-more.
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
                List<PlatformItem> items = platformItems(result.app);
                // Page 1 replaces the list and later pages append. Example: after pages 1 and 2
                // with 20 rows each, page is 3 and the adapter holds 40 rows. A pull-down then
                // sets page back to 1, and the next success clears those 40 rows before adding the
                // new ones.
                if (page == 1) {
                    adapter.clear();
                }
                adapter.appendList(items);
                page++;
                // More data is assumed while the last page returned anything, and an empty page
                // stops scroll loading. A short page, such as 7 rows, still allows one more
                // request, which then comes back empty.
                refreshView.setHasMoreData(!result.app.isEmpty());
                // The empty state is judged on the whole list, not the last page, so an empty
                // later page keeps the earlier rows shown.
                if (adapter.getList().isEmpty()) {
                    loadingView.showEmpty();
                } else {
                    loadingView.showSuccess();
                }
            }

            @Override
            public void onFailure(String message) {
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
                // On failure, page and the loading view stay as they were.
                ToastUtils.show(activity, message);
            }
        });
    }

    @Override
    public void onItemClick(int position, View view) {
        openDetail(this, adapter.getList().get(position).getContentId());
    }

    /**
     * The questions as the rows of PlatformListAdapter.
     */
    static List<PlatformItem> platformItems(List<AskListEntity> questions) {
        // Maps each question to a new PlatformItem in server order. attachments becomes the thumb,
        // cstatus the status and created_at the time; updated_at is not carried over.
        List<PlatformItem> items = new ArrayList<>();
        for (AskListEntity question : questions) {
            PlatformItem item = new PlatformItem();
            item.setTitle(question.title);
            item.setThumb(question.attachments);
            item.setStatus_str(question.status_str);
            item.setStatus(question.cstatus);
            item.setTime(question.created_at);
            item.setContentId(question.id);
            items.add(item);
        }
        return items;
    }

    /**
     * Used by both screens. It starts the details screen with the question id under "id" and
     * applies the opening animation.
     */
    static void openDetail(Activity activity, String id) {
        Intent intent = new Intent(activity, AskNewsDetailsActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(listRequest);
    }
}
