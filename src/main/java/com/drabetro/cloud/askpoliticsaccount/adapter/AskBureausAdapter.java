/*
 * Shows a list of BureausEntity entries in a RecyclerViewWithHeaderFooter as one text line per
 * entry, holding the entry's dept_name, with the entries themselves kept in the base adapter's
 * dataList.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.entity.BureausEntity;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class AskBureausAdapter extends BaseRecyclerViewAdapter<BureausEntity> {

    private Context context;
    private boolean visible = true;

    public AskBureausAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ask_bureaus_item, parent, false);
        return new BureauHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        BureauHolder bureauHolder = (BureauHolder) holder;
        // Reads dataList at the bound position, so dataList must already hold that entry; a null
        // dept_name leaves the text view empty.
        bureauHolder.title.setText(dataList.get(position).dept_name);
    }

    @Override
    public int getItemType(int i) {
        // Returns its argument unchanged as the type, and onCreateItemViewHolder ignores viewType,
        // so every type gets the same layout and holder.
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class BureauHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        public TextView title;

        public BureauHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ask_bur_tittle);
        }
    }
}
