/*
 * Lists question entries requested with the signed-in member id, in a swipeable recycler inside a
 * SmartRefreshLayout, with a swipe-out delete action on each row. afterViewInit builds the delete
 * menu and the adapter, then calls autoRefresh, which reaches onRefresh. Both onRefresh and
 * onLoadMore go through requestList. The LoadingView's loading flag also guards against
 * overlapping list requests: requestList sets it and finishRefresh clears it. A delete sends the
 * row's faq id to the server and removes the row only after a result with data equal to 1.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.adapter.PlatformQAAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class PlatformNoAnswerFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private PlatformQAAdapter adapter;
    /**
     * Kept so onDestroy can cancel the last list request.
     */
    private OpenCmsClient requestClient;
    /**
     * Kept so onDestroy can cancel the last delete request.
     */
    private OpenCmsClient deleteRequest;
    /**
     * The next page to request. onRefresh resets it to 1 and appendData advances it after each
     * non-empty page.
     */
    private int page = 1;
    private int pageSize = 20;
    private LoadingView loadingView;
    /**
     * Cached signed-in member id, filled in lazily by getMemberId.
     */
    private String memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_no_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadingView.setVisibility(View.GONE);
                // Retry hides the failure view and calls autoRefresh(), the same call afterViewInit uses to
                // start the first load.
                refreshLayout.autoRefresh();
            }
        });
        recyclerView = (SwipeRecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        // Pull-down refresh and load-more both route to this fragment.
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void afterViewInit() {
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Each row gets a single right-side delete item that is 100 dp wide and as tall as
                // the row.
                SwipeMenuItem deleteItem = new SwipeMenuItem(currentActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(dpToPx(100));
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setText(currentActivity.getString(R.string.delete));
                deleteItem.setTextSize(18);
                deleteItem.setTextColor(Color.WHITE);
                rightMenu.addMenuItem(deleteItem);
            }
        };
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The tapped adapter position is passed straight to deleteItem.
                int position = adapterPosition;
                deleteItem(position);
            }
        });
        adapter = new PlatformQAAdapter(currentActivity);
        // The adapter is attached before autoRefresh, so the first response has rows to fill.
        recyclerView.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }

    private int dpToPx(int dp) {
        // Converts dp to pixels using the display density. For example, 100 dp at density 2.0
        // gives 200 px, and the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void requestList() {
        // Skips the call while a list request is still running. The flag is cleared in
        // finishRefresh, which both callbacks call first.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.setIsLoading(true);
        // The request carries the cached member id, and requestClient keeps it for cancellation.
        requestClient = CTMediaCloudRequest.getInstance().requestOAFaqList(
                null,
                getMemberId(),
                "",
                null,
                2,
                page,
                pageSize,
                PlatformAskBarEntity.class,
                new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity entity) {
                        finishRefresh();
                        if (isEmpty(entity)) {
                            // An empty first page clears the rows; an empty later page keeps them.
                            // The empty view appears only when nothing is listed.
                            if (page == 1) {
                                adapter.getItems().clear();
                                adapter.notifyDataSetChanged();
                                refreshLayout.setEnableLoadMore(false);
                            }
                            if (adapter.getItemCount() == 0) {
                                loadingView.showEmpty();
                            }
                            return;
                        }
                        // A non-empty response shows the list and hands the rows to appendData.
                        loadingView.showContent();
                        appendData(entity);
                    }

                    @Override
                    public void onFailure(String error) {
                        finishRefresh();
                        // A failure keeps the existing rows on screen. The failure view appears
                        // only when the list is empty.
                        if (adapter.getItemCount() == 0) {
                            loadingView.showFailed();
                        }
                    }
                });
    }

    private boolean isEmpty(PlatformAskBarEntity entity) {
        // A null entity, a null data list or zero rows all count as empty.
        return entity == null || entity.getData() == null || entity.getData().size() == 0;
    }

    /**
     * Page 1 replaces the rows and later pages append. Load-more stays enabled only while the
     * response reports a next page. page then advances, for example from 1 to 2 after the first
     * load.
     */
    private void appendData(PlatformAskBarEntity entity) {
        if (page == 1) {
            adapter.setItems(currentActivity, entity.getData());
        } else {
            adapter.addItems(entity.getData());
        }
        refreshLayout.setEnableLoadMore(entity.isNextpage());
        page++;
    }

    private void finishRefresh() {
        // Clears the in-flight flag and ends both the refresh and the load-more states, whichever
        // one started the request.
        loadingView.setIsLoading(false);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
        cancelApiRequest(deleteRequest);
    }

    @Override
    public void onClick(View v) {

    }

    private String getMemberId() {
        // Returns the cached id and reads the stored account only while the cache is null. Without
        // an account it returns null and looks again on the next call.
        if (memberId != null) {
            return memberId;
        }
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null) {
            memberId = account.getMemberid();
        }
        return memberId;
    }

    /**
     * The row is captured when the menu is tapped. On success, that row is removed wherever it
     * sits when the response arrives, if it is still listed.
     */
    private void deleteItem(final int position) {
        final Object item = adapter.getItems().get(position);
        // The row is cast to PlatformQAEntity, and its faq id is the key sent to the server.
        final String faqId = ((PlatformQAEntity) item).getFaqid();
        deleteRequest = CTMediaCloudRequest.getInstance().deleteOAFaq(getMemberId(), faqId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(currentActivity) {
            @Override
            public void onSuccess(PlatformCommon data) {
                // indexOf yields -1 if the row is gone by then, for example after a refresh, and
                // onDeleteResult then skips the removal.
                onDeleteResult(data, adapter.getItems().indexOf(item));
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
            }
        });
    }

    private void onDeleteResult(PlatformCommon entity, int position) {
        // Success needs a non-null result whose data equals 1. Anything else shows the
        // delete-failed toast and keeps the row.
        if (entity == null || entity.getData() != 1) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
            return;
        }
        if (position >= 0) {
            adapter.getItems().remove(position);
        }
        // The adapter is notified even when no row was removed.
        adapter.notifyDataSetChanged();
        ToastUtils.show(currentActivity, currentActivity.getString(R.string.platfom_delete_success));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        requestList();
    }

    /**
     * Resets page to 1 before requesting. onLoadMore requests the current page, which after a success is
     * the next one.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        requestList();
    }
}
