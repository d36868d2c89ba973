/*
 * Shows RankEntity items as rows with a progress bar, the department name, the rate as a
 * percentage and the entry's index. Rows are inflated once and reused through the RankListHolder
 * kept in each view's tag, and a null list gives no rows.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.entity.RankEntity;

import java.util.List;

public class AskRankListAdapter extends BaseAdapter {

    private List<RankEntity> ranks;
    private Context context;

    public AskRankListAdapter(Context context, List<RankEntity> ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        return ranks == null ? 0 : ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankListHolder listHolder;

        if (convertView == null) {
            listHolder = new RankListHolder();
            // Inflated with no parent, and the holder fields are filled from the new view's ids
            // only here.
            convertView = LayoutInflater.from(context).inflate(R.layout.ask_rank_list, null);
            listHolder.rankNum = convertView.findViewById(R.id.rank_item_num);
            listHolder.title = convertView.findViewById(R.id.rank_item_title);
            listHolder.rateText = convertView.findViewById(R.id.rank_item_tv);
            listHolder.progressBar = convertView.findViewById(R.id.progress);
            convertView.setTag(listHolder);
        } else {
            listHolder = (RankListHolder) convertView.getTag();
        }

        RankEntity entity = ranks.get(position);
        // setProgress takes an int, so rate is used directly as the progress value; a rate of 60
        // sets the bar to 60 of its maximum.
        listHolder.progressBar.setProgress(entity.rate);
        listHolder.title.setText(entity.deptname);
        // The view held as rankNum shows the percentage text, so a rate of 60 gives 60%, while the
        // view held as rateText shows entity.index.
        listHolder.rankNum.setText(entity.rate + "%");
        listHolder.rateText.setText(entity.index);

        return convertView;
    }

    class RankListHolder {
        private TextView title;
        private TextView rankNum;
        private TextView rateText;
        private ProgressBar progressBar;
    }
}
