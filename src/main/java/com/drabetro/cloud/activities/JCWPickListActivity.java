/*
 * Shows a paged, pull-to-refresh list of accounts and lets the user subscribe to them. The type
 * extra picks one of three request variants: pick type "1" with no area, pick type "0" with no
 * area, or pick type "0" with the area_id extra. Every load path repeats that same choice. All
 * loads share the page counter: appendPlatforms clears the list on page 1 and advances page after
 * each result with data. Pull-down resets page to 1, and pull-up requests the current page until
 * hasNoMoreData is set. A subscribe tap posts the subscription and, on success, updates the item's
 * count in place.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.PlatformListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class JCWPickListActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PlatformListAdapter.OnPlatformSubscribeListener,
        PullToRefreshBases.OnRefreshListener<ListView> {
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private PlatformListAdapter platformAdapter;
    /**
     * Next page to request, starting at 1. It is advanced only after a response with a data list
     * is appended.
     */
    private int page = 1;
    private int pageSize = 20;
    private int sortMode = 1;
    /**
     * Set when a later page comes back empty or the server reports no next page; pull-up then
     * stops sending requests.
     */
    private boolean hasNoMoreData;
    private List<PlatformDetailEntity> platformList;
    private String memberId;
    /**
     * Stored in seconds under the PLATFORM_SUBSCRIPT_MORE key. That key is the same for every type
     * this screen shows.
     */
    private long lastUpdateTime;
    private OpenCmsClient cmsClient;
    private String type;
    private String pickType = "1";
    private String areaId = "";
    private String title = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            areaId = intent.getStringExtra("area_id");
            title = intent.getStringExtra("tittle");
        }

        memberId = AccountUtils.getMemberId(this);
        platformList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.back_iv)).setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));

        TextView tittleView = (TextView) findViewById(R.id.pick_tittle);
        // "isChooice" and "isInfluence" get fixed titles; any other type shows the "tittle" extra,
        // which may be null.
        if ("isChooice".equals(type)) {
            tittleView.setText("编辑精选");
        } else if ("isInfluence".equals(type)) {
            tittleView.setText("最具影响力");
        } else {
            tittleView.setText(title);
        }

        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_content);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        platformAdapter = new PlatformListAdapter(this, platformList);
        platformAdapter.setListener(this);
        listView.setAdapter(platformAdapter);

        findViewById(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findViewById(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    protected void afterViewInit() {
        // A retry after a failed load uses the same type-based arguments as the first load and the
        // current page value.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                if ("isChooice".equals(type)) {
                    loadPlatformList("1", "");
                } else if ("isInfluence".equals(type)) {
                    loadPlatformList("0", "");
                } else {
                    loadPlatformList("0", areaId);
                }
            }
        });
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_SUBSCRIPT_MORE", 0L);
        if (refreshListView != null) {
            // The saved value is in seconds, so it is scaled to milliseconds. With nothing saved,
            // the default 0 is formatted as time zero.
            String lastUpdateTimeLabel = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000L);
            refreshListView.setLastUpdatedLabel(lastUpdateTimeLabel);
        }

        if ("isChooice".equals(type)) {
            loadPlatformList("1", "");
        } else if ("isInfluence".equals(type)) {
            loadPlatformList("0", "");
        } else {
            loadPlatformList("0", areaId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pick_list_activity;
    }

    /**
     * The areaId parameter shadows the field. Callers pass the field only for the area variant and
     * an empty string otherwise. Each call replaces cmsClient.
     */
    private void loadPlatformList(final String picktype, String areaId) {
        cmsClient = CTMediaCloudRequest.getInstance()
                .requestOASubscribeList(memberId, page, pageSize, areaId, picktype, "", "",
                        PlatformListEntity.class, new CmsSubscriber(this) {
                            @Override
                            public void onSuccess(Object result) {
                                PlatformListEntity entity = (PlatformListEntity) result;
                                onListLoaded(entity);
                            }

                            public void onListLoaded(PlatformListEntity entity) {
                                // Both the pull-down and pull-up indicators are stopped, whichever
                                // gesture started the load. The refresh time is saved even when
                                // the result is empty.
                                finishRefresh(true);
                                // A missing or empty data list shows the empty state on the first
                                // page, or ends scroll loading on later pages, and does not touch
                                // page or the loaded items.
                                if (entity == null || entity.getData() == null || entity.getData().size() <= 0) {
                                    // Example: an empty page 3 switches to the no-more state,
                                    // while an empty page 1 shows the empty view. Any earlier
                                    // items are kept in platformList either way.
                                    if (page > 1) {
                                        refreshListView.setHasMoreData(false);
                                        hasNoMoreData = true;
                                    } else {
                                        loadingView.showEmptyStatus();
                                    }
                                } else {
                                    loadingView.showSuccessStatus();
                                    appendPlatforms(entity);
                                }
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                // A failure saves no refresh time and leaves page unchanged, so a
                                // retry asks for the same page again.
                                finishRefresh(false);
                                loadingView.showFailedStatus();
                                ToastUtils.show(JCWPickListActivity.this, getString(R.string.load_fail));
                            }
                        });
    }

    private void finishRefresh(boolean isSaveTime) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isSaveTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String lastUpdateTimeLabel = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Kept in seconds; afterViewInit multiplies it by 1000 when reading it back.
        lastUpdateTime = System.currentTimeMillis() / 1000L;
        XmlUtils.getInstance(this).saveKey("PLATFORM_SUBSCRIPT_MORE", lastUpdateTime);
        refreshListView.setLastUpdatedLabel(lastUpdateTimeLabel);
    }

    private void appendPlatforms(PlatformListEntity entity) {
        if (entity != null) {
            ArrayList<PlatformDetailEntity> detailList = entity.getData();
            if (detailList != null) {
                // Page 1 replaces the list, which is how a pull-down refresh drops old rows. For
                // example, loading pages 1 and 2 leaves page at 3.
                if (page == 1) {
                    platformList.clear();
                }
                page++;
                platformList.addAll(detailList);
                platformAdapter.notifyDataSetChanged();
                hasNoMoreData = false;
            }
            // This is checked after appending, so the last page both shows its rows and stops
            // further loading.
            if (!entity.isNextpage()) {
                refreshListView.setHasMoreData(false);
                hasNoMoreData = true;
            }
        }
    }

    private void subscribePlatform(final int position) {
        final PlatformDetailEntity platform = platformList.get(position);
        // The position is resolved to an item before the request, and that same object is updated
        // in the callback.
        CTMediaCloudRequest.getInstance().subscribeOA(memberId, platform.getAccountId(), PlatformCommon.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object result) {
                PlatformCommon entity = (PlatformCommon) result;
                onSubscribed(entity);
            }

            public void onSubscribed(PlatformCommon entity) {
                // The count and subscribed flag are changed locally after success, without
                // reloading the list.
                platform.setSubscribeNum(platform.getSubscribeNum() + 1);
                platform.setIssubscribed(1);
                updatePlatformItem(position, platform);
                showToast(R.string.attention_success);
            }

            @Override
            public void onFailure(String errorMessage) {
                showToast(R.string.attention_fail);
            }
        });

    }

    private void updatePlatformItem(int position, PlatformDetailEntity platform) {
        // Puts the same object back at its index; the notify call is what redraws the row.
        platformList.set(position, platform);
        platformAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every source view takes the default branch and opens the detail screen for the adapter's
        // item at that position.
        switch (parent.getId()) {
            default:
                Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid", platformAdapter.getItem(position).getAccountId());
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public void onSubscribeClick(int position, PlatformDetailEntity item) {
        // Items whose flag is not 0 do nothing here; this screen has no unsubscribe path.
        if (item.getIssubscribed() == 0) {
            subscribePlatform(position);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Resetting page makes appendPlatforms clear the list when the response arrives.
        page = 1;
        if ("isChooice".equals(type)) {
            loadPlatformList("1", "");
        } else if ("isInfluence".equals(type)) {
            loadPlatformList("0", "");
        } else {
            loadPlatformList("0", areaId);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Once the end has been reached, pull-up only stops both indicators and sends no request.
        if (hasNoMoreData) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        } else {
            if ("isChooice".equals(type)) {
                loadPlatformList("1", "");
            } else if ("isInfluence".equals(type)) {
                loadPlatformList("0", "");
            } else {
                loadPlatformList("0", areaId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the request held in cmsClient, the latest list load, is cancelled; subscribe
        // requests are not stored in that field.
        cancelApiRequest(cmsClient);
    }

}
