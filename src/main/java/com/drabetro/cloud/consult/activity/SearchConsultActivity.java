/*
 * Runs a paged search from the button and continues it on scroll: each call cancels the request in
 * flight, asks for 15 questions of the given page, and replaces or extends the adapter's rows. The
 * keyword and areaId captured on the button tap stay in place for every following page until the
 * next tap. nextPage advances only after a successful page.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.adapter.ConsultNewsAdapter;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.holder.ConsultNewsLauncher;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the consult questions by keyword, in every area or in the one chosen from the areas
 * handed over (extra areaList), 15 a page; a row opens the question's detail.
 */
public class SearchConsultActivity extends BaseFragmentActivity implements OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {
    private EditText keywordInput;
    private Spinner areaSpinner;
    private PullToRefreshRecyclerView refreshView;
    private ConsultNewsAdapter adapter;
    private LoadingView loadingView;
    private List<ConsultAreaItemEntity> areas;
    private String keyword;
    private int areaId;
    /**
     * Page the next scroll load asks for; it moves to page + 1 after each success and stays put
     * after a failure, so that page is retried.
     */
    private int nextPage = 1;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.search_consult_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ConsultAreaListEntity areaList = (ConsultAreaListEntity) getIntent().getSerializableExtra("areaList");
        // A missing extra or a missing list leaves only the all-areas choice.
        areas = areaList == null || areaList.getAreas() == null ? new ArrayList<ConsultAreaItemEntity>() : areaList.getAreas();
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.consult_search);
        keywordInput = findView(R.id.search_consult_edit);
        areaSpinner = findView(R.id.search_consult_area);
        List<String> names = new ArrayList<>();
        // Spinner entry 0 is the all-areas choice, so spinner position p maps to areas[p - 1].
        names.add(getString(R.string.consult_all_areas));
        for (ConsultAreaItemEntity area : areas) {
            names.add(area.getName());
        }
        areaSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        findView(R.id.search_consult_btn).setOnClickListener(this);
        refreshView = findView(R.id.search_consult_list);
        // Pull down and pull-to-load are off; only scrolling to the end loads more, through
        // onPullUpToRefresh.
        refreshView.setPullRefreshEnabled(false);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        adapter = new ConsultNewsAdapter(this);
        adapter.setOnItemClickListener(this);
        refreshView.getRefreshableView().setAdapter(adapter);
        loadingView = findView(R.id.loading_view);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        keyword = keywordInput.getText().toString().trim();
        int position = areaSpinner.getSelectedItemPosition();
        // Position 0 means every area and sends 0; position 2 sends the areaid of areas.get(1).
        areaId = position > 0 ? areas.get(position - 1).getAreaid() : 0;
        closeKeyboard();
        search(1);
    }

    private void search(final int page) {
        // Cancels the previous request so a slow earlier page cannot land after a new search.
        cancelApiRequest(request);
        request = CTMediaCloudRequest.getInstance().requestConsultSearch(keyword, areaId, 15, page, ConsultListDataEntity.class,
                new CmsSubscriber<ConsultListDataEntity>(this) {
                    @Override
                    public void onSuccess(ConsultListDataEntity result) {
                        refreshView.onPullUpRefreshComplete();
                        // Page 1 replaces the rows and shows the empty view when none come back;
                        // later pages are appended.
                        if (page == 1) {
                            adapter.setList(result.getData());
                            if (adapter.getDataCount() == 0) {
                                loadingView.showEmptyView();
                            } else {
                                loadingView.hideLoadingView();
                            }
                        } else {
                            adapter.appendData(result.getData());
                        }
                        nextPage = page + 1;
                        // The server's nextpage flag decides whether scrolling keeps loading.
                        refreshView.setHasMoreData(result.isNextpage());
                    }

                    @Override
                    public void onFailure(String message) {
                        // The footer is reset on failure too, so another scroll can retry the same
                        // page.
                        refreshView.onPullUpRefreshComplete();
                        ToastUtils.show(SearchConsultActivity.this, message);
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Continues the last search with its stored keyword and area.
        search(nextPage);
    }

    @Override
    public void onItemClick(int position, View view) {
        ConsultNewsLauncher.openDetail(this, adapter.getItem(position), view);
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so a late response does not touch this destroyed screen's views.
        cancelApiRequest(request);
        super.onDestroy();
    }
}
