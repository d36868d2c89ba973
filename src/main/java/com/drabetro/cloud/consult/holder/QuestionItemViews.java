package com.drabetro.cloud.consult.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;

/**
 * The rows of the question types: a chip with the type's name, marked while it is chosen.
 */
public class QuestionItemViews {

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewWithHeaderFooter.BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_question_type_item, parent, false));
    }

    public static void bindItem(RecyclerViewWithHeaderFooter.BaseViewHolder holder, ConsultQuestionAreaEntity item) {
        TextView name = holder.itemView.findViewById(R.id.question_type_name);
        name.setText(item.getName());
        name.setSelected(item.isSelected());
    }

    /**
     * The chip in a text style of the given style resource.
     */
    public static void bindStyledItem(RecyclerViewWithHeaderFooter.BaseViewHolder holder, ConsultQuestionAreaEntity item, int style) {
        bindItem(holder, item);
        ((TextView) holder.itemView.findViewById(R.id.question_type_name)).setTextAppearance(style);
    }
}
