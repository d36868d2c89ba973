package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Refresh list adapter whose rows are typed, built and bound through getContentItemViewType,
 * onCreateContentViewHolder and onBindContentViewHolder.
 */
public abstract class RecyclerBaseAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public RecyclerBaseAdapter(Context context) {
        super(context);
    }

    @Override
    public abstract int getContentItemViewType(int position);

    @Override
    public abstract RecyclerViewWithHeaderFooter.BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindContentViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position);
}
