package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Refresh list adapter whose rows are typed, built and bound through getItemType,
 * createItemViewHolder and bindItemViewHolder; isItemEnabled decides which rows report taps.
 */
public abstract class BaseRefreshAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public BaseRefreshAdapter(Context context) {
        super(context);
    }

    @Override
    public abstract int getItemType(int position);

    @Override
    public abstract RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position);
}
