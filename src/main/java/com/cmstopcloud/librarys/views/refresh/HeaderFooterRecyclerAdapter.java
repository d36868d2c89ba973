package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Refresh list adapter whose rows are typed, built and bound through getItemType,
 * onCreateItemHolder and onBindItemHolder.
 */
public abstract class HeaderFooterRecyclerAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public HeaderFooterRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public abstract int getItemType(int position);

    @Override
    public abstract RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindItemHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position);
}
