/*
 * Loads one article once the views exist and fills them from the answer. The title bar gets the
 * account name, and the text views get title, creation time and summary. A failed load only shows
 * a toast and leaves the views as the layout has them. The request handle is kept so onDestroy can
 * cancel it.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * An official account's article (extra contentid): its account, title, time and text.
 */
public class PlatformNewsDetailActivity extends BaseFragmentActivity {
    /**
     * Handle of the detail request, kept only so onDestroy can cancel it.
     */
    private OpenCmsClient client;

    @Override
    protected int getLayoutId() {
        return R.layout.platform_news_detail_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void afterViewInit() {
        // The id is read from the intent at request time. Only the views are updated, and the item
        // is not stored, so nothing else on this screen depends on it.
        client = CTMediaCloudRequest.getInstance().requestOANewsDetail(getIntent().getStringExtra("contentid"),
                PlatformItem.class, new CmsSubscriber<PlatformItem>(this) {
                    @Override
                    public void onSuccess(PlatformItem item) {
                        ((TitleView) findView(R.id.title_view)).setTitle(item.getAccount_name());
                        ((TextView) findView(R.id.news_detail_title)).setText(item.getTitle());
                        ((TextView) findView(R.id.news_detail_time)).setText(item.getCreated());
                        ((TextView) findView(R.id.news_detail_summary)).setText(item.getSummary());
                    }

                    @Override
                    public void onFailure(String message) {
                        // There is no retry here; the screen stays with its empty views after the
                        // toast.
                        ToastUtils.show(PlatformNewsDetailActivity.this, getString(R.string.load_fail));
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request started in afterViewInit if it is still pending when the screen
        // closes.
        cancelApiRequest(client);
    }
}
