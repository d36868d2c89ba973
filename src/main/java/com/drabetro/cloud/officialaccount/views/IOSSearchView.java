/*
 * Wraps MySubscribeSearchView so that a caller handles three events instead of the parent's
 * callbacks. setSearchViewListener keeps the outer listener and gives the parent an adapter that
 * forwards a submitted search as onSearch and a cancellation as onSearchCancel, and drops focus
 * events. onClick lets the parent handle the tap first, then reports onSearchClear for the clear
 * button. Clear events come from the stored field, so they reach a listener only after
 * setSearchViewListener has been called.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseListAdapter;

/**
 * The search bar over a result list (MySubscribeSearchView) as the account search names it: a
 * search, its cancelling and clearing the text are reported to the listener.
 */
public class IOSSearchView<T> extends MySubscribeSearchView<T> {
    private SearchViewListener listener;

    public IOSSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindListView(ListView listView, BaseListAdapter adapter) {
        bindResultList(listView, adapter);
    }

    public boolean isSearching() {
        return searchActive;
    }

    public void setSearchViewListener(final SearchViewListener listener) {
        this.listener = listener;
        // The argument's type selects the parent's overload, so this registers the adapter with
        // the parent instead of calling this method again.
        setSearchViewListener(new MySubscribeSearchView.SearchViewListener() {
            @Override
            public void onSearchSubmitted(String keyword) {
                listener.onSearch(keyword);
            }

            @Override
            public void onSearchCancelled() {
                listener.onSearchCancel();
            }

            @Override
            public void onSearchFocused() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The parent handles every tap first; a tap is reported afterwards only if it hit the
        // clear button and a listener is set.
        super.onClick(v);
        if (v.getId() == R.id.search_clean && listener != null) {
            listener.onSearchClear();
        }
    }

    public interface SearchViewListener {
        void onSearch(String keyword);

        void onSearchCancel();

        void onSearchClear();
    }
}
