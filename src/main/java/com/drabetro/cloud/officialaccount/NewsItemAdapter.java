/*
 * Feeds a list of PlatformItem entries to the header/footer recycler view by passing every step to
 * NewsItemViewFactory: the view type is the item's style from getNewsItemStyle, createViewHolder
 * builds the holder for that type, and bindViewHolder fills it, so all three must agree on the
 * same style numbers.
 */
package com.drabetro.cloud.officialaccount;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.HeaderFooterRecyclerAdapter;

public class NewsItemAdapter extends HeaderFooterRecyclerAdapter<PlatformItem> {
    /**
     * Kept only to be handed to each bind call.
     */
    RecyclerViewWithHeaderFooter recyclerView;

    public NewsItemAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemType(int index) {
        NewItem item = dataList.get(index);
        int newsItemStyle = NewsItemViewFactory.getNewsItemStyle(item);
        return newsItemStyle;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return NewsItemViewFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int index) {
        NewsItemViewFactory.bindViewHolder(recyclerView, holder, dataList.get(index));
    }
}
