package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

/**
 * Wraps a scrolling view. Pulling down at the top shows a header with the pull state and the last
 * update label and, when released far enough, refreshes. At the end of the list more rows are
 * loaded, by pulling up or, with scroll load on, by scrolling to the end; the footer shows the
 * loading and, once setHasMoreData(false), that there is no more data.
 */
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {
    private static final int RESET = 0, PULL = 1, RELEASE = 2, REFRESHING = 3, NO_MORE_DATA = 4;

    /**
     * Screens implement the two actions under either pair of names.
     */
    public interface OnRefreshListener<V extends View> {
        default void onPullDownToRefresh(PullToRefreshBases<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onPullUpToRefresh(PullToRefreshBases<V> refreshView) {
            onLoadMore(refreshView);
        }

        default void onRefresh(PullToRefreshBases<V> refreshView) {
        }

        default void onLoadMore(PullToRefreshBases<V> refreshView) {
        }
    }

    protected final T refreshableView;
    private final View header, footer;
    private final TextView headerHint, headerTime, footerHint;
    private final int headerHeight, touchSlop;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true, pullLoadEnabled, scrollLoadEnabled, hasMoreData = true;
    private int headerState = RESET, footerState = RESET;
    private boolean dragging, pullingDown;
    private float lastY, pulled;

    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
        headerHint = header.findViewById(R.id.refresh_header_hint);
        headerTime = header.findViewById(R.id.refresh_header_time);
        headerHeight = header.getLayoutParams().height;
        footer = LayoutInflater.from(context).inflate(R.layout.refresh_footer, this, false);
        footerHint = footer.findViewById(R.id.refresh_footer_hint);
        refreshableView = createRefreshableView(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(header);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer);
        setHeaderState(RESET);
        setFooterState(RESET);
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    /**
     * With no more data, scrolling or pulling to the end loads nothing and the footer says so. A
     * new pull-down refresh starts again with more data.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (footerState != REFRESHING) {
            setFooterState(RESET);
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerTime.setText(getContext().getString(R.string.refresh_last_updated, label));
        headerTime.setVisibility(VISIBLE);
    }

    public void setFooterBackgroundColor(int color) {
        footer.setBackgroundColor(color);
    }

    /**
     * Shows the header refreshing and calls the listener after the delay, as a pull would.
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, delayMillis);
    }

    public void startRefreshing(boolean smoothScroll, int delayMillis) {
        doPullRefreshing(smoothScroll, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        setHeaderState(RESET);
    }

    public void finishPullDownRefresh() {
        onPullDownRefreshComplete();
    }

    public void onPullUpRefreshComplete() {
        setFooterState(RESET);
    }

    public void finishPullUpRefresh() {
        onPullUpRefreshComplete();
    }

    private void refresh() {
        hasMoreData = true;
        setFooterState(RESET);
        setHeaderState(REFRESHING);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void loadMore() {
        setFooterState(REFRESHING);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * Called by the subclass when its list has been scrolled to the end.
     */
    protected void onScrolledToEnd() {
        if (scrollLoadEnabled && hasMoreData && headerState != REFRESHING && footerState != REFRESHING) {
            loadMore();
        }
    }

    private void setHeaderState(int state) {
        headerState = state;
        if (state == RESET || state == REFRESHING) {
            setHeaderHeight(state == RESET ? 0 : headerHeight);
        }
        headerHint.setText(state == RELEASE ? R.string.refresh_release_to_refresh
                : state == REFRESHING ? R.string.refresh_refreshing : R.string.refresh_pull_down);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    /**
     * At rest the footer shows only when loading more is on and there is no more data.
     */
    private void setFooterState(int state) {
        if (state == RESET && !hasMoreData && (scrollLoadEnabled || pullLoadEnabled)) {
            state = NO_MORE_DATA;
        }
        footerState = state;
        footer.setVisibility(state == RESET ? GONE : VISIBLE);
        footerHint.setText(state == PULL ? R.string.refresh_pull_up : state == RELEASE ? R.string.refresh_release_to_load
                : state == REFRESHING ? R.string.refresh_loading : R.string.refresh_no_more_data);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !dragging
                && headerState != REFRESHING && footerState != REFRESHING) {
            float distance = event.getY() - lastY;
            pullingDown = distance > 0;
            dragging = Math.abs(distance) > touchSlop && (pullingDown
                    ? pullRefreshEnabled && !refreshableView.canScrollVertically(-1)
                    : pullLoadEnabled && hasMoreData && !refreshableView.canScrollVertically(1));
            if (dragging) {
                lastY = event.getY();
                pulled = 0;
            }
        }
        return dragging;
    }

    /**
     * While dragging, the header opens by half the finger's travel; past its full height a release
     * refreshes. Pulling up works the same way on the footer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            pulled = Math.max(0, pulled + (event.getY() - lastY) * (pullingDown ? 0.5f : -0.5f));
            lastY = event.getY();
            int state = pulled >= headerHeight ? RELEASE : PULL;
            if (pullingDown) {
                setHeaderHeight((int) pulled);
                setHeaderState(state);
            } else {
                setFooterState(state);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (pullingDown) {
                if (headerState == RELEASE) {
                    refresh();
                } else {
                    setHeaderState(RESET);
                }
            } else if (footerState == RELEASE) {
                loadMore();
            } else {
                setFooterState(RESET);
            }
        }
        return true;
    }
}
