/*
 * Shows PlatformItem entries, handing both holder creation and binding to AskLeftItemHolders; the
 * adapter supplies only its context and the item at each position.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.askpoliticsaccount.AskLeftItemHolders;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class AskPlatformAdapter extends BaseRecyclerViewAdapter<PlatformItem> {

    private Context context;

    public AskPlatformAdapter(Context con) {
        super(con);
        this.context = con;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed through unchanged, so AskLeftItemHolders decides which holder each
        // type gets.
        return AskLeftItemHolders.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ViewHolder viewHolder, int position) {
        // Passes the context kept from the constructor along with the entry from dataList.
        AskLeftItemHolders.bindViewHolder(context, viewHolder, dataList.get(position));
    }

}
