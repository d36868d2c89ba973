/*
 * Builds ListView rows that pair a question with at most one answer. Each row's layout holds a
 * POAQuestionView and a POAAnswerView, and the holder is cached on the row under the layout id as
 * key.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAnswerView;
import com.drabetro.cloud.politicalofficialaccount.view.POAQuestionView;

import java.util.List;

/**
 * 政务qa问题adapter
 */

public class PoaQaAdapter extends BaseListAdapter<POAItemEntity> {

    public PoaQaAdapter(Context context, List<POAItemEntity> list) {
        init(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        QaHolder holder = null;
        // Any view without a holder under this key is replaced by a new inflation and not reused.
        if (convertView == null || convertView.getTag(R.layout.poa_qa_item) == null) {
            convertView = View.inflate(context, R.layout.poa_qa_item, null);
            holder = new QaHolder(convertView);
            convertView.setTag(R.layout.poa_qa_item, holder);
        } else {
            holder = (QaHolder) convertView.getTag(R.layout.poa_qa_item);
        }

        POAItemEntity item = list.get(position);
        holder.questionView.setData(item);
        // Only the first answer is shown, even when the item has several. If the list is null or
        // empty, the answer view is hidden.
        if (item != null && item.getAnswers() != null && item.getAnswers().size() > 0) {
            holder.answerView.setVisibility(View.VISIBLE);
            holder.answerView.setData(list.get(position).getAnswers().get(0));
        } else {
            holder.answerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class QaHolder {

        POAQuestionView questionView;
        POAAnswerView answerView;

        public QaHolder(View view) {
            questionView = view.findViewById(R.id.poa_question_view);
            answerView = view.findViewById(R.id.poa_answer_view);
            // Display flags are set once when the holder is built and carry over to every item
            // later bound to that row.
            questionView.setDisplayFlags(true, false);
            answerView.setDisplayFlags(true, true);
        }


    }
}
