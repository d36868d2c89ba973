/*
 * Whatever adapter is set gets wrapped in a HeaderAdapter. It puts the header views at positions 0
 * to headers.size() - 1 and moves the wrapped adapter's rows and change notices down by that
 * count. A header's view type is HEADER_TYPE minus its index, so onCreateViewHolder can turn a
 * type back into a header view, and every other type goes to the wrapped adapter. A
 * LinearLayoutManager is set unless the XML attributes already supplied one.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical RecyclerView that shows header views above the rows of its adapter. The adapter given
 * to setAdapter keeps counting only its own rows; the headers are added around it here, so they may
 * be added before or after the adapter is set.
 */
public class RecyclerViewWithHeaderFooter extends RecyclerView {
    /**
     * Header types count down from here, so header 0 is -1000 and header 2 is -1002. Item adapters
     * must keep their own view types out of that range, or their rows are built as headers.
     */
    private static final int HEADER_TYPE = -1000;
    /**
     * Kept in the order added. The index is both the header's list position and its offset from
     * HEADER_TYPE.
     */
    private final List<View> headers = new ArrayList<>();

    public RecyclerViewWithHeaderFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // getAdapter returns the HeaderAdapter, so a full refresh here shows the new header and
        // the shifted rows. Without an adapter, the header appears once one is set.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Passing null clears the list without wrapping. Otherwise each call builds a new
        // HeaderAdapter around the given adapter.
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    /**
     * Rows of the item adapters in this package.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class BaseViewHolder extends ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the headers before the rows of the wrapped adapter and passes its changes on, moved by
     * the number of headers.
     */
    private class HeaderAdapter extends Adapter<RecyclerView.ViewHolder> {
        private final Adapter<RecyclerView.ViewHolder> items;

        HeaderAdapter(Adapter<RecyclerView.ViewHolder> items) {
            this.items = items;
            // Each range notice from the item adapter is sent on with its start moved past the
            // headers. For example, with 3 headers, inserting 2 rows at 0 notifies positions 3 and
            // 4.
            items.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    // A move is passed on as a full refresh rather than as two shifted positions.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + items.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers, position 1 gives type -1001, and position 5 asks the item adapter
            // for its type at index 3.
            return position < headers.size() ? HEADER_TYPE - position : items.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Turns a type back into a header index: -1001 gives 1. An index below zero or past
            // the last header means the type belongs to the item adapter.
            int header = HEADER_TYPE - viewType;
            if (header < 0 || header >= headers.size()) {
                return items.onCreateViewHolder(parent, viewType);
            }
            View view = headers.get(header);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Headers are stretched to the list's width. They keep the height they were given, or
            // wrap their content if they had no layout params.
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, params == null ? LayoutParams.WRAP_CONTENT : params.height));
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Header holders get no binding. Item positions are moved back by the header count to
            // the wrapped adapter's own index.
            if (position >= headers.size()) {
                items.onBindViewHolder(holder, position - headers.size());
            }
        }

        /**
         * In a grid, headers and the rows the item adapter marks as full span take a whole line.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Only a grid layout manager already present when the adapter attaches gets this span
            // lookup.
            if (getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Headers always fill the line. A row fills it only if the wrapped adapter
                        // is a BaseRecyclerViewAdapter whose isFullSpan, given the index past the
                        // headers, says so. Every other row takes one span.
                        boolean full = position < headers.size() || items instanceof BaseRecyclerViewAdapter
                                && ((BaseRecyclerViewAdapter) items).isFullSpan(position - headers.size());
                        return full ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
