package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;

/**
 * The refresh list adapter under the name its item adapters extend; rows are built and bound
 * through onCreateItemViewHolder/onBindItemViewHolder or onCreateItemHolder/onBindItemHolder.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }
}
