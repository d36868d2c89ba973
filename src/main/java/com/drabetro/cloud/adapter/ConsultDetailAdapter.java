/*
 * Builds each row of a consult question list from a ConsultDetailEntity: header text, optional
 * audio, one inflated text per department answer, and a rating button. Rows are set through setup
 * or the base class's setters. A rating tap is reported through the listener set with
 * setOnActionListener, and the screen handles it.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.broken.views.BrokeDetailAudioView;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;

import java.util.List;

/**
 * The member's consult questions: title, area and time, the question's text and audio, the
 * departments' answers, and for an answered question the button that rates the answers (action
 * -1 with the question's id), or that it was rated.
 */
public class ConsultDetailAdapter extends BaseListAdapter<ConsultDetailEntity> {

    /**
     * Receives the clicked view, an action code and its data; this adapter only ever sends -1 with
     * the question's id.
     */
    public interface OnActionListener {
        void onAction(View view, int action, String data);
    }

    private ConsultStartDataEntity startData;
    private OnActionListener actionListener;

    public void setStartData(ConsultStartDataEntity startData) {
        this.startData = startData;
    }

    public void setup(Context context, List<ConsultDetailEntity> list) {
        setData(context, list);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final ConsultDetailEntity item = getItem(position);
        // A fresh row is inflated on every call and convertView is not reused, so the answers
        // container starts empty and answers are never added twice.
        View view = LayoutInflater.from(context).inflate(R.layout.consult_detail_item, parent, false);
        ((TextView) view.findViewById(R.id.consult_detail_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.consult_detail_info)).setText(item.getAreaname() + "  " + item.getCreated());
        ((TextView) view.findViewById(R.id.consult_detail_content)).setText(item.getContent());
        BrokeDetailAudioView audio = view.findViewById(R.id.consult_detail_audio);
        // Audio shows only for a non-null, non-empty address, passed along with its length;
        // otherwise the player is hidden.
        if (item.getAudio() != null && item.getAudio().length() > 0) {
            audio.setAudio(item.getAudio(), item.getAudio_time());
        } else {
            audio.setVisibility(View.GONE);
        }
        LinearLayout replies = view.findViewById(R.id.consult_detail_replies);
        List<ConsultDetailEntity.Reply> answers = item.getReplies();
        if (answers != null) {
            for (ConsultDetailEntity.Reply reply : answers) {
                TextView answer = (TextView) LayoutInflater.from(context).inflate(R.layout.consult_detail_reply, replies, false);
                // Each answer is one text built from the consult_reply string with its department,
                // content and time.
                answer.setText(context.getString(R.string.consult_reply, reply.getDepartment(), reply.getContent(), reply.getCreated()));
                replies.addView(answer);
            }
        }
        TextView assess = view.findViewById(R.id.consult_detail_assess);
        // The rating button needs at least one answer and is hidden when the answers are null or
        // empty. A rated question shows the rated text and style with no click handler.
        if (answers == null || answers.isEmpty()) {
            assess.setVisibility(View.GONE);
        } else if (item.isAssessed()) {
            assess.setText(R.string.consult_assessed);
            assess.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            assess.setTextColor(context.getResources().getColor(R.color.color_2589ff));
        } else {
            assess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing.
                    if (actionListener != null) {
                        actionListener.onAction(v, -1, item.getId());
                    }
                }
            });
        }
        return view;
    }
}
