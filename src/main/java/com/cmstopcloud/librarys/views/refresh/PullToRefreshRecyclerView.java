/*
 * Supplies a RecyclerViewWithHeaderFooter as the pulled view of PullToRefreshBases and reports
 * each downward scroll that reaches the list's end through onScrolledToEnd, which loads more only
 * when scroll load is on, more data remains and nothing is refreshing.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull to refresh around a RecyclerViewWithHeaderFooter; scrolling down to the last row loads more
 * when scroll load is on.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBases<RecyclerViewWithHeaderFooter> {

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A dy above zero means a scroll toward the end, so scrolling back up or a
                // zero-distance call never triggers a load; canScrollVertically(1) being false
                // means no more content lies below.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    onScrolledToEnd();
                }
            }
        });
    }

    @Override
    protected RecyclerViewWithHeaderFooter createRefreshableView(Context context) {
        return new RecyclerViewWithHeaderFooter(context);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // The listener is added, not swapped in, so the end-of-list listener from the constructor
        // keeps running beside the screen's own.
        refreshableView.addOnScrollListener(listener);
    }
}
