/*
 * Feeds PlatformItem entries to the header/footer recycler view through PlatformNewsItemFactory:
 * getItemType asks it for the item's style, onCreateItemHolder builds the holder for that type,
 * and onBindItemHolder binds it with the stored recycler view. The factory's holders add a
 * platform adjustment to their bottom views after the base binding.
 */
package com.drabetro.cloud.officialaccount;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.HeaderFooterRecyclerAdapter;

public class PlatformNewsAdapter extends HeaderFooterRecyclerAdapter<PlatformItem> {
    /**
     * Kept only to be handed to each bind call.
     */
    RecyclerViewWithHeaderFooter recyclerView;

    public PlatformNewsAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemType(int index) {
        NewItem item = dataList.get(index);
        int newsItemStyle = PlatformNewsItemFactory.getNewsItemStyle(item);
        return newsItemStyle;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return PlatformNewsItemFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int index) {
        PlatformNewsItemFactory.bindViewHolder(recyclerView, holder, dataList.get(index));
    }
}
