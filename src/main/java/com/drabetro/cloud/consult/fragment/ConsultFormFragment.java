/*
 * Loads the consult rank from the server and draws one table row per area into a vertical layout,
 * behind a loading view that shows progress or a failed state. initView finds the views and makes
 * a tap on the failed view reload. afterViewInit and onTabResumeFragment both call reloadData,
 * which cancels any request still in flight before it starts a new one, so only the newest answer
 * fills the table. The pending request is kept in a field so that onDestroy can cancel it as well.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.entity.ConsultRankEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The consult home's rank: a table of the areas, each with its questions, answered questions and
 * the share answered, the best first. It loads again each time its tab is shown.
 */
public class ConsultFormFragment extends BaseFragment {
    private LinearLayout rows;
    private LoadingView loadingView;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_form_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        rows = findView(R.id.consult_form_rows);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                reloadData();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        reloadData();
    }

    @Override
    public void reloadData() {
        // Returns early while rows is still unset, that is, before initView has found the views.
        if (rows == null) {
            return;
        }
        cancelApiRequest(request);
        loadingView.startLoading();
        request = CTMediaCloudRequest.getInstance().requestConsultRank(ConsultRankEntity.class, new CmsSubscriber<ConsultRankEntity>(currentActivity) {
            @Override
            public void onSuccess(ConsultRankEntity rank) {
                loadingView.stopLoading();
                // Clears the old rows first, so a reload replaces the table instead of adding to
                // it; each rate is then shown with a percent sign, for example 85 reads as 85%.
                rows.removeAllViews();
                for (ConsultRankEntity.Row area : rank.getList()) {
                    // Inflates against rows without attaching, so the row gets that parent's
                    // layout params and is added only once, by addView below.
                    View row = LayoutInflater.from(currentActivity).inflate(R.layout.consult_form_row, rows, false);
                    ((TextView) row.findViewById(R.id.consult_form_name)).setText(area.getName());
                    ((TextView) row.findViewById(R.id.consult_form_total)).setText(String.valueOf(area.getTotal()));
                    ((TextView) row.findViewById(R.id.consult_form_replied)).setText(String.valueOf(area.getReplied()));
                    ((TextView) row.findViewById(R.id.consult_form_rate)).setText(area.getRate() + "%");
                    rows.addView(row);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed load does not clear the rows already drawn; tapping the failed view
                // runs reloadData again.
                loadingView.showFailedView();
            }
        });
    }

    @Override
    public void onTabResumeFragment() {
        reloadData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
