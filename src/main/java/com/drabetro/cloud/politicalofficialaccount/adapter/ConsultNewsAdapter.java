/*
 * Lists consult news items without any layout logic of its own. Holder creation and binding are
 * both handed to ConsultNewsViewHelper.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.politicalofficialaccount.adapter2.ConsultNewsViewHelper;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ConsultNewsAdapter extends BaseRecyclerViewAdapter<ConsultNewsItem> {
    public ConsultNewsAdapter(Context context) {
        super(context);
    }

    /**
     * There is no getDataViewType override, so the view type the helper receives is whatever the
     * base adapter supplies.
     */
    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return ConsultNewsViewHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // The helper gets only the holder and the item at that position, not the adapter or the
        // list.
        ConsultNewsViewHelper.bindViewHolder(holder, dataList.get(position));
    }
}
