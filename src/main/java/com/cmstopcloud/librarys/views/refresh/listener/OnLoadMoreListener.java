package com.cmstopcloud.librarys.views.refresh.listener;

import com.cmstopcloud.librarys.views.refresh.adapter.OnItemClickListener;

/**
 * The row click listener under the name some screens implement it by.
 */
public interface OnLoadMoreListener extends OnItemClickListener {
}
