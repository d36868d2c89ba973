/*
 * Shows info items whose view type is chosen per item. Type selection, holder creation and binding
 * are all done by InfoViewHelper, and the adapter only looks items up by position.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.politicalofficialaccount.adapter2.InfoViewHelper;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaInfoAdapter extends BaseRecyclerViewAdapter<POAInfoItemEntity> {

    public PoaInfoAdapter(Context context) {
        super(context);
    }

    /**
     * A holder made for one type is handed back to the helper only for items that map to that same
     * type.
     */
    @Override
    public int getDataViewType(int position) {
        return InfoViewHelper.getItemViewType(dataList.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return InfoViewHelper.createViewHolder(parent, viewType);
    }

    /**
     * The helper gets the item itself, not its position.
     */
    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        InfoViewHelper.bindViewHolder(holder, dataList.get(position));
    }
}
