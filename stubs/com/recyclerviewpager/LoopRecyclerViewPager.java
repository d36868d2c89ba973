/*
 * Stand-in for the recyclerviewpager library's LoopRecyclerViewPager (not served by any registry):
 * a small working replacement. A RecyclerView that stops on whole pages, loops its pages and can
 * scroll to the next page on a timer. With at least getMinLoopStartCount() pages the adapter is
 * shown wrapped, with a copy of the last page before the first and a copy of the first page after
 * the last; coming to rest on a copy jumps to the page it copies. Adapter positions seen by the
 * item views are those of the wrapped list.
 */
package com.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class LoopRecyclerViewPager extends RecyclerView {
    private static final long AUTO_SCROLL_INTERVAL = 4000;

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private Adapter actualAdapter;
    private boolean autoScroll;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int position = getCurrentPosition();
            if (position != NO_POSITION && isLooping()) {
                smoothScrollToPosition(position + 1);
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        actualAdapter = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
    }

    public int getActualItemCount() {
        return actualAdapter == null ? 0 : actualAdapter.getItemCount();
    }

    public int getMinLoopStartCount() {
        return 2;
    }

    /**
     * Jumps, without animation, to page {@code page}; {@code loopOffset} is the number of copies
     * in front of the first page (1 while the pager loops, else 0).
     */
    public void showPage(int page, int loopOffset) {
        scrollToPosition(page + loopOffset);
    }

    public void startAutoScroll() {
        autoScroll = true;
        removeCallbacks(nextPage);
        postDelayed(nextPage, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(nextPage);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        removeCallbacks(nextPage);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        int position = getCurrentPosition();
        int count = getActualItemCount();
        if (isLooping() && position == 0) {
            scrollToPosition(count);
        } else if (isLooping() && position == count + 1) {
            scrollToPosition(1);
        }
        if (autoScroll) {
            postDelayed(nextPage, AUTO_SCROLL_INTERVAL);
        }
    }

    private boolean isLooping() {
        return getActualItemCount() >= getMinLoopStartCount();
    }

    private int getCurrentPosition() {
        View page = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        return page == null ? NO_POSITION : getChildAdapterPosition(page);
    }

    private class LoopAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> actual;

        @SuppressWarnings("unchecked")
        LoopAdapter(Adapter adapter) {
            actual = adapter;
            actual.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * The page shown at a position of the wrapped list.
         */
        private int actualPosition(int position) {
            int count = actual.getItemCount();
            return isLooping() ? (position - 1 + count) % count : position;
        }

        @Override
        public int getItemCount() {
            int count = actual.getItemCount();
            return isLooping() ? count + 2 : count;
        }

        @Override
        public int getItemViewType(int position) {
            return actual.getItemViewType(actualPosition(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return actual.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            actual.onBindViewHolder(holder, actualPosition(position));
        }
    }
}
