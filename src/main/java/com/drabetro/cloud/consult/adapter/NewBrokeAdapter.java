/*
 * List adapter that draws NewBrokeItem rows by reusing the recycler-style news view holder from
 * ConsultNewsLauncher. It keeps that holder on the row view's tag so a reused row skips building
 * its views again.
 */
package com.drabetro.cloud.consult.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.consult.holder.ConsultNewsLauncher;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

public class NewBrokeAdapter extends BaseListAdapter<NewBrokeItem> {


    /**
     * Kept for building new row views in getItemView and also passed to setData in the
     * constructor.
     */
    Context context;

    public NewBrokeAdapter(Context context, List<NewBrokeItem> list) {
        super();
        this.context = context;
        setData(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        RecyclerViewWithHeaderFooter.BaseViewHolder holder = null;

        // A new row view is built only when the list has none to reuse, and its holder is stored
        // in the tag. A reused view gets its holder back from that tag, so every view passed in
        // must have been built here.
        if (convertView == null) {
            convertView = ConsultNewsLauncher.createItemView(context);
            holder = new ConsultNewsLauncher.NewsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecyclerViewWithHeaderFooter.BaseViewHolder) convertView.getTag();
        }
        // Binding runs for new and reused rows alike, so every row is filled with the item at its
        // own position.
        ConsultNewsLauncher.bindBrokeItem(holder, list.get(position));

        return convertView;
    }

}
