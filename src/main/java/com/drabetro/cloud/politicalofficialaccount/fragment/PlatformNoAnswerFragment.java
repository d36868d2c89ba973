/*
 * Lists the logged-in member's FAQ items in a swipe-enabled recycler inside a SmartRefreshLayout,
 * with a delete button in each row's right swipe menu. afterViewInit sets up the menu and adapter
 * and calls autoRefresh. onRefresh resets page to 1 and onLoadMore keeps the current page; both go
 * through loadData, which ignores calls while a load is flagged in progress. A response replaces
 * the rows on page 1 or appends them, enables load-more from the next-page flag and advances page.
 * Deleting sends the item's faq id and removes the row locally once the server answers with 1.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.adapter.PoaNoAnswerAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class PlatformNoAnswerFragment extends BaseFragment implements com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
    private SwipeRecyclerView menuRecyclerView;
    /**
     * Next page to load; reset by onRefresh and advanced in showData after each non-empty
     * response.
     */
    private int page = 1;
    private int pageSize = 20;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private PoaNoAnswerAdapter adapter;
    /**
     * The latest load and delete requests, both cancelled in onDestroy.
     */
    private OpenCmsClient loadRequest;
    private OpenCmsClient deleteRequest;
    /**
     * Cached by getMemberId; null until an account is found.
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
                // Hides the failure view before the refresh reruns the first page.
                loadingView.setVisibility(View.GONE);
                refreshLayout.autoRefresh();
            }
        });
        menuRecyclerView = (SwipeRecyclerView) findView(R.id.recycler_view);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        // One listener receives both the pull-down and the load-more callbacks.
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void afterViewInit() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(currentActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // 100 dp converted to pixels, e.g. 262 px on a screen with density 2.625.
                deleteItem.setWidth(dpToPx(100));
                // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the button is as tall as the
                // row.
                deleteItem.setHeight(-1);
                deleteItem.setText(currentActivity.getString(R.string.delete));
                deleteItem.setTextSize(18);
                deleteItem.setTextColor(Color.WHITE);
                rightMenu.addMenuItem(deleteItem);
            }
        };
        menuRecyclerView.setSwipeMenuCreator(creator);
        menuRecyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The adapter position indexes adapter.getItems() directly.
                deleteItem(adapterPosition);
            }
        });
        adapter = new PoaNoAnswerAdapter(currentActivity);
        menuRecyclerView.setAdapter(adapter);
        // The first load: the refresh calls onRefresh, which loads page 1.
        refreshLayout.autoRefresh();
    }

    private int dpToPx(int dp) {
        // applyDimension multiplies dp by the display density, and the cast drops the fraction:
        // 100 dp at density 2.625 gives 262.5, which becomes 262.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void loadData() {
        // The flag is set on the next line and cleared in finishRefresh, so a refresh and a
        // load-more never run at once. A skipped call leaves page unchanged.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.setIsLoading(true);
        loadRequest = CTMediaCloudRequest.getInstance().requestPOAFaqList(0, getMemberId(), null, 2, page,
                pageSize, POADataEntity.class, new CmsSubscriber<POADataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POADataEntity entity) {
                        onEntity(entity);
                    }

                    public void onEntity(POADataEntity entity) {
                        // Called by both onEntity and onFailure, so the in-progress flag and both
                        // refresh indicators are reset on every outcome.
                        finishRefresh();
                        if (isEmptyData(entity)) {
                            // With rows already shown, an empty response leaves them and the
                            // loading view untouched; a refresh that returns nothing keeps the old
                            // list.
                            if (adapter.getItemCount() == 0) {
                                loadingView.loadEmpty();
                            }
                            return;
                        }
                        loadingView.loadSuccess();
                        showData(entity);
                    }

                    @Override
                    public void onFailure(String message) {
                        finishRefresh();
                        // A failure with rows shown keeps them; the failure view appears only on
                        // an empty list.
                        if (adapter.getItemCount() == 0) {
                            loadingView.loadFailed();
                        }
                    }
                });
    }

    private boolean isEmptyData(POADataEntity entity) {
        return entity == null || entity.getData() == null || entity.getData().size() == 0;
    }

    private void showData(POADataEntity entity) {
        // Checked before page++ below. The first response replaces the rows and page becomes 2, so
        // the next load-more appends page 2.
        if (page == 1) {
            adapter.setItems(currentActivity, entity.getData());
        } else {
            adapter.addItems(entity.getData());
        }
        // Load-more stays enabled only while the server reports a next page.
        refreshLayout.setEnableLoadMore(entity.isNextpage());
        page++;
    }

    private void finishRefresh() {
        loadingView.setIsLoading(false);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(loadRequest);
        cancelApiRequest(deleteRequest);
    }

    @Override
    public void onClick(View view) {

    }

    // Caches the logged-in member id after the first lookup.
    private String getMemberId() {
        // When no account is found, memberId stays null and the lookup repeats on the next call.
        if (memberId != null) {
            return memberId;
        }
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null) {
            memberId = entity.getMemberid();
        }
        return memberId;
    }

    private void deleteItem(final int position) {
        POAItemEntity entity = (POAItemEntity) adapter.getItems().get(position);
        int id = entity.getFaqid();
        // The faq id is sent as a string; position is captured now and used when the answer
        // arrives.
        deleteRequest = CTMediaCloudRequest.getInstance().deletePOAFaq(getMemberId(), "" + id, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(currentActivity) {
            @Override
            public void onSuccess(PlatformCommon entity) {
                onResult(entity);
            }

            public void onResult(PlatformCommon result) {
                onDeleteResult(result, position);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
            }
        });
    }

    private void onDeleteResult(PlatformCommon result, int position) {
        // Only a data value of 1 counts as deleted; anything else, including a null result, shows
        // the same error as a failed request.
        if (result != null && result.getData() == 1) {
            // The row is removed locally without reloading, so page is not changed.
            adapter.getItems().remove(position);
            adapter.notifyDataSetChanged();
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.platfom_delete_success));
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
        }
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        loadData();
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        // Starts over at page 1; onLoadMore above continues from the current page.
        page = 1;
        loadData();
    }
}
