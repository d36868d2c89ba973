/*
 * Search screen for ask-politics questions. initView wires a results list, its PlatformListAdapter
 * and the AskSearchView that reports keywords through onSearch. Each search asks the server for
 * matches, maps them to PlatformItem rows with MyAskActivity.platformItems and replaces the
 * adapter's list. Tapping a row opens the question's details by its content id. The pending
 * request is kept so that onDestroy can cancel it.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.askpoliticsaccount.adapter.PlatformListAdapter;
import com.drabetro.cloud.askpoliticsaccount.entity.AskListEntity;
import com.drabetro.cloud.askpoliticsaccount.view.AskSearchView;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.List;

/**
 * Searches the questions: the search box (AskSearchView, whose cancel closes this screen) and the
 * questions whose title or content holds the keyword; a row opens its details.
 */
public class AskSearchActivity extends BaseFragmentActivity implements AskSearchView.SearchViewListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private PlatformListAdapter adapter;
    private OpenCmsClient searchRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.ask_search_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        RecyclerViewWithHeaderFooter results = findView(R.id.ask_search_results);
        results.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlatformListAdapter(this);
        adapter.setOnItemClickListener(this);
        results.setAdapter(adapter);
        AskSearchView searchView = findView(R.id.ask_search_view);
        searchView.setResultViews(results, adapter);
        searchView.setSearchViewListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onSearch(String keyword) {
        // Only page 1 with 20 items is fetched and nothing loads more, so a keyword with more
        // matches shows just the first 20. Each search overwrites searchRequest, so onDestroy
        // cancels only the latest request.
        searchRequest = CTMediaCloudRequest.getInstance().requestAskSearch(keyword, 1, 20, AskListEntity.class, new CmsSubscriber<AskListEntity>(this) {
            @Override
            public void onSuccess(AskListEntity result) {
                List<PlatformItem> items = MyAskActivity.platformItems(result.app);
                adapter.setList(items);
                // An empty result still replaces the list, clearing the earlier rows, and a toast
                // says nothing matched.
                if (items.isEmpty()) {
                    ToastUtils.show(activity, getString(R.string.ask_search_none));
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(activity, message);
            }
        });
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onEnterSearch() {
    }

    @Override
    public void onItemClick(int position, View view) {
        // Reads the content id from the adapter's current list, which the last successful search
        // set.
        MyAskActivity.openDetail(this, adapter.getList().get(position).getContentId());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(searchRequest);
    }
}
