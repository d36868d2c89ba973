/*
 * Binds area entries into a recycler list that supports headers and footers, inflating one row
 * layout per item and showing only each entry's name. The entries come from the base class's
 * mList, which this adapter reads but never fills.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.entity.CityNeiEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class AreaAdapter extends BaseRecyclerAdapter<CityNeiEntity> {

    public AreaAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ask_select_are_item, parent, false);
        return new AreaViewHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        AreaViewHolder areaViewHolder = (AreaViewHolder) holder;
        // The row text is the entry's name field and nothing else.
        areaViewHolder.nameView.setText(mList.get(position).name);
    }

    @Override
    public int getContentItemViewType(int position) {
        // Delegates to the base class, so row types are exactly those of the base adapter.
        return super.getContentItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position, so an entry's id changes when it moves.
        return position;
    }

    class AreaViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        public TextView nameView;

        public AreaViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.area_item_tv);
        }
    }

}
