package com.drabetro.swipelistview.pulltorefresh.listener;

/**
 * What the member asks of a PullToRefreshSwipeMenuListView: the list again from its start, or
 * its next page.
 */
public interface XListViewListener {

    void onSearchCleared();

    void onSearchLoadMore();
}
