package com.drabetro.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.swipelistview.pulltorefresh.listener.XListViewListener;

/**
 * A list with a refresh row over its items and a load-more row under them: tapping the refresh
 * row (it shows the time of the last refresh) loads the list again, and scrolling to the end
 * loads the next page while more data is said to follow. The refresh row is the list's first
 * position, so items start at position 1.
 */
public class PullToRefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView header;
    private final TextView footer;
    private XListViewListener listener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled = true;
    private boolean hasMoreData = true;
    private boolean loading;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = row(context);
        footer = row(context);
        addHeaderView(header);
        addFooterView(footer, null, false);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (refreshEnabled && listener != null) {
                    hasMoreData = true;
                    listener.onSearchCleared();
                }
            }
        });
        setOnScrollListener(this);
        showFooter();
    }

    private static TextView row(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 20, 0, 20);
        return row;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        showFooter();
    }

    public void setRefreshTime(String time) {
        header.setText(getContext().getString(R.string.refresh_last_updated, time));
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        showFooter();
    }

    public void stopRefresh() {
        loading = false;
    }

    public void stopLoadMore() {
        loading = false;
        showFooter();
    }

    private void showFooter() {
        footer.setText(hasMoreData ? R.string.refresh_pull_up : R.string.refresh_no_more_data);
        footer.setVisibility(loadEnabled ? VISIBLE : GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadEnabled && hasMoreData && !loading && listener != null && totalItemCount > 2
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            listener.onSearchLoadMore();
        }
    }
}
