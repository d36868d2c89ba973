/*
 * Shows a list of answers, each in a POAAnswerView that the adapter builds in code instead of
 * inflating from a layout. The holder is stored as the view's untagged tag and receives the whole
 * entity on every call.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAnswerView;

import java.util.List;

public class PoaAnswerAdapter extends BaseListAdapter<POAAnswerEntity> {

    public PoaAnswerAdapter(Context context, List<POAAnswerEntity> list) {
        init(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        AnswerHolder holder;
        // Every convertView this adapter returns is a POAAnswerView with an AnswerHolder tag, so
        // the cast in the else branch relies on the list only recycling its own rows.
        if (convertView == null) {
            convertView = new POAAnswerView(context);
            holder = new AnswerHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnswerHolder) convertView.getTag();
        }

        holder.answerView.setData(list.get(position));
        return convertView;
    }

    class AnswerHolder {

        POAAnswerView answerView;

        public AnswerHolder(View view) {
            // For any other view type answerView stays null. Here that cannot happen, because
            // getItemView always passes a POAAnswerView.
            if (view instanceof POAAnswerView){
                answerView = (POAAnswerView) view;
            }
        }
    }
}
