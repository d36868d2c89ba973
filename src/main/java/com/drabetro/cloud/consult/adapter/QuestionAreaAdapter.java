/*
 * Recycler adapter for question areas whose rows are built and filled by QuestionItemViews. It
 * picks between a styled bind and a plain bind from a style number.
 */
package com.drabetro.cloud.consult.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.cloud.consult.holder.QuestionItemViews;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class QuestionAreaAdapter extends BaseRecyclerAdapter<ConsultQuestionAreaEntity> {

    /**
     * Starts at 0. Any value above 0 selects the styled bind and is passed to it; 0 or below uses
     * the plain bind.
     */
    private int style;

    public QuestionAreaAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return QuestionItemViews.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        if (style > 0) {
            QuestionItemViews.bindStyledItem(holder, list.get(position), style);
        } else {
            QuestionItemViews.bindItem(holder, list.get(position));
        }
    }
}
