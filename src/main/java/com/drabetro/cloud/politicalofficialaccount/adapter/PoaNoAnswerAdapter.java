/*
 * Shows questions that have no answer yet, one row per POAItemEntity, in a plain RecyclerView.
 * onCreateViewHolder and onBindViewHolder just route to inflateHolder and bindHolder, which
 * inflate the row and fill its asker avatar, nickname, question, date and thumbnail hint.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.utils.ImageUtils;

public class PoaNoAnswerAdapter extends BaseRecyclerAdapter {

    /**
     * The constructor sets only the context. The items list comes from the base class.
     */
    public PoaNoAnswerAdapter(Context context) {
        this.context = context;
    }

    public ItemViewHolder inflateHolder(ViewGroup group, int viewType) {
        // Inflating against the group without attaching it keeps the layout parameters of the
        // row's root view.
        View view = LayoutInflater.from(context).inflate(R.layout.poa_no_answer_item, group, false);
        return new NoAnswerHolder(view);
    }

    /**
     * Every entry in items must be a POAItemEntity, and every holder must come from inflateHolder,
     * or the casts fail at bind time.
     */
    public void bindHolder(ItemViewHolder holder, int position) {
        ((NoAnswerHolder) holder).bind((POAItemEntity) items.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    class NoAnswerHolder extends ItemViewHolder {

        ImageView avatarView;
        TextView nameView;
        TextView questionView;
        TextView dateView;
        TextView hintView;

        public NoAnswerHolder(View view) {
            // The second argument to the base holder is null, which leaves it without whatever
            // that parameter supplies.
            super(view, null);
            avatarView = (ImageView) view.findViewById(R.id.platform_ask_img);
            nameView = (TextView) view.findViewById(R.id.platform_ask_name);
            questionView = (TextView) view.findViewById(R.id.platform_question);
            dateView = (TextView) view.findViewById(R.id.platform_ask_date);
            hintView = (TextView) view.findViewById(R.id.paltform_question_img_hint);
        }

        public void bind(POAItemEntity itemEntity) {
            ImageUtils.displayImage(itemEntity.getMemberAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
            nameView.setText(itemEntity.getNickname());
            //question
            questionView.setText(itemEntity.getQuestion());
            dateView.setText(itemEntity.getCreatedStr());
            //hasQuestionThumbs
            if (itemEntity.isHasQuestionThumbs()) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }
        }
    }
}
