/*
 * Shows question entries in a recycler list, all with one layout and holder. Items and context
 * live in BaseRecyclerAdapter; the constructor sets the context that createItemViewHolder inflates
 * with, and bindItemViewHolder casts the item at the position to PlatformQAEntity and hands it to
 * the holder, which fills the avatar, nickname, question text, date and a hint for attached
 * pictures.
 */
package com.drabetro.cloud.officialaccount.adapter;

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
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.utils.ImageUtils;

public class PlatformQAAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    /**
     * viewType is passed on but ignored, so every row uses the platform_no_answer_item layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.platform_no_answer_item, parent, false);
        PlatformQAViewHolder viewHolder = new PlatformQAViewHolder(view);
        return viewHolder;
    }

    /**
     * Each entry in items must be a PlatformQAEntity and each holder a PlatformQAViewHolder, or
     * the casts throw ClassCastException.
     */
    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        PlatformQAViewHolder viewHolder = (PlatformQAViewHolder) holder;
        viewHolder.bindView((PlatformQAEntity) items.get(position));
    }

    public PlatformQAAdapter(Context context) {
        this.context = context;
    }

    class PlatformQAViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        TextView questionView;
        TextView dateView;
        TextView questionHintView;

        public PlatformQAViewHolder(View itemView) {
            super(itemView, null);
            avatarView = itemView.findViewById(R.id.platform_ask_img);
            nicknameView = itemView.findViewById(R.id.platform_ask_name);
            questionView = itemView.findViewById(R.id.platform_question);
            dateView = itemView.findViewById(R.id.platform_ask_date);
            questionHintView = itemView.findViewById(R.id.paltform_question_img_hint);
        }

        public void bindView(PlatformQAEntity qaEntity) {
            ImageUtils.displayImage(qaEntity.getMemberAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
            nicknameView.setText(qaEntity.getNickname());
            questionView.setText(qaEntity.getQuestion());
            dateView.setText(qaEntity.getCreatedStr());
            // Both branches set visibility because holders are recycled: a hint shown for one
            // question would otherwise stay for the next, and GONE also frees its space.
            if (qaEntity.isHasQuestionThumbs()) {
                questionHintView.setVisibility(View.VISIBLE);
            } else {
                questionHintView.setVisibility(View.GONE);
            }
        }
    }
}
