package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drabetro.cloud.adapter2.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.db.CollectsTableListener;
import com.drabetro.cloud.db.DatabaseHelper;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.database.TableListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BrowsingHistoryListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private NewsItemAdapter adapter;
    private List<NewItem> items = new ArrayList<>();
    private TableListener<NewItem> tableListener;
    /**
     * Static, so the tapped position outlives this instance while the detail screen is open;
     * onRestart scrolls back to it.
     */
    private static int clickedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_browsing_history_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.empty_layout,null);
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.browsing_history);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsItemAdapter(R.layout.aty_browsing_history_list_item, items);
        recyclerView.setAdapter(adapter);
        List<NewItem> list = loadHistory();
        // A null or empty history shows the inflated empty layout instead of rows.
        if(list != null && list.size() > 0){
            adapter.a((Collection) list);
        }else{
            adapter.b(view);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
                NewItem newItem = (NewItem) quickAdapter.getItem(i);
                clickedPosition = i;
                ActivityUtils.startNewsDetailActivity(BrowsingHistoryListActivity.this, new Intent(), new Bundle(), newItem, 0, i);
            }
        });
    }

    // Loads at most 1000 history entries and deletes the ones older than the last loaded entry
    private List<NewItem> loadHistory() {
        tableListener = new CollectsTableListener<>(this);
        // Newest first and capped at 1000 rows, so the last element is the oldest entry kept.
        List<NewItem> list = DatabaseHelper.getInstance(this).query(new CollectsTableListener<NewItem>(this), NewItem.class,"newsItemTable","Order By up_time Desc limit 1000", new String[0]);
        // Pruning runs only when the cap is hit. Entries sharing the cutoff up_time survive,
        // because the delete is strictly "older than", so the table can stay above 1000 rows.
        if(list!=null&&list.size()>=1000){
            NewItem item = list.get(list.size()-1);
            long upTime = item.getUp_time();
            if(list!=null&&list.size()>=1000){
                // The cutoff is bound to the placeholder as a decimal string.
                DatabaseHelper.getInstance(this).delete(tableListener,NewItem.class,"up_time <?",new String[]{String.valueOf(upTime).trim()});
            }
        }
        return list;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reload on every return so the list matches the table rather than the snapshot taken in
        // initView.
        List<NewItem> list = loadHistory();
        adapter.a(list);
        adapter.notifyDataSetChanged();
        // Restore the scroll position to the row tapped last.
        recyclerView.scrollToPosition(clickedPosition);
    }

}
