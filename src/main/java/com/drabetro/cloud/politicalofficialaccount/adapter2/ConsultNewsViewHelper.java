/*
 * Lets ConsultNewsLauncher create and bind question rows, then sets the title to a copy in which
 * the item's search word is coloured.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter2;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.holder.ConsultNewsLauncher;

/**
 * Question rows as the consult lists build them, the search word marked in the title.
 */
public class ConsultNewsViewHelper {

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return ConsultNewsLauncher.createViewHolder(parent, viewType);
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, ConsultNewsItem item) {
        // The launcher binds first and the title is set after it, so the marked text is this
        // method's last write to the title view. The cast holds for holders made by
        // createViewHolder here.
        ConsultNewsLauncher.bindNewsItem((RecyclerViewWithHeaderFooter.BaseViewHolder) holder, item);
        TextView title = holder.itemView.findViewById(R.id.consult_item_title);
        title.setText(StringViewHelper.highlight(holder.itemView.getContext(), item.getTitle(), item.highlightWord));
    }
}
