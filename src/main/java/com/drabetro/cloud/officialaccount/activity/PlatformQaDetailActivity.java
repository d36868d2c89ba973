/*
 * Shows every answer of one question in a list. The adapter starts empty, and loadDetail fills it
 * from the question's detail request. loadDetail switches the loading view on, requests the detail
 * by the id read in initData, and on success hides the loading view and hands the answer list to
 * the adapter. On failure the loading view shows its failed state, and tapping that state runs
 * loadDetail again.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.officialaccount.adapter.PlatformQaDetailAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;

/**
 * A question to an official account (extra faqid) with each of its answers.
 */
public class PlatformQaDetailActivity extends BaseActivity {
    /**
     * Read once in initData and reused by every retry, so each attempt asks for the same question.
     */
    private String faqId;
    private LoadingView loadingView;
    private PlatformQaDetailAdapter adapter;
    private OpenCmsClient client;

    @Override
    protected int getLayoutId() {
        return R.layout.platform_qa_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        faqId = getIntent().getStringExtra("faqid");
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.platform_qa_detail);
        loadingView = findView(R.id.loading_view);
        // A tap on the failed state restarts the whole load, spinner included.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadDetail();
            }
        });
        // Starts with an empty list so the ListView has an adapter before any data arrives. The
        // screen width is passed in for the adapter's own layout.
        adapter = new PlatformQaDetailAdapter(this, new ArrayList<PlatformQAEntity>(), ScreenUtils.getScreenWidth(this));
        ((ListView) findView(R.id.lv_platform_qa_detail)).setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    private void loadDetail() {
        loadingView.startLoading();
        // Each call overwrites client, so onDestroy cancels only the most recent request.
        client = CTMediaCloudRequest.getInstance().requestOAFaqDetail(faqId, PlatformAskBarEntity.class, new CmsSubscriber<PlatformAskBarEntity>(this) {
            @Override
            public void onSuccess(PlatformAskBarEntity entity) {
                loadingView.stopLoading();
                // Only data is used; the page's nextpage flag and account are ignored, so no
                // further pages are requested.
                adapter.setItems(entity.getData());
            }

            @Override
            public void onFailure(String message) {
                loadingView.showFailed();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest detail request if it is still pending.
        cancelApiRequest(client);
    }
}
