/*
 * Adapts news items to RecyclerViewWithHeaderFooter rows by handing every step to
 * FiveNewsItemUtils. The item's style becomes the view type, that type picks the view holder, and
 * binding fills the holder from the item at the position.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

/**
 * A news list of the RecyclerView lists: each item in the row of its style (FiveNewsItemUtils).
 */
public class NewsListAdapter3 extends BaseRecyclerViewAdapter<NewItem> {
    /**
     * Kept only to be passed to FiveNewsItemUtils.bindItem with each row.
     */
    private final RecyclerViewWithHeaderFooter recyclerView;

    public NewsListAdapter3(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemType(int position) {
        // The style number doubles as the view type, so rows of the same style share recycled
        // holders.
        return FiveNewsItemUtils.getNewsItemStyle(dataList.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        FiveNewsItemUtils.bindItem(recyclerView, holder, dataList.get(position));
    }
}
