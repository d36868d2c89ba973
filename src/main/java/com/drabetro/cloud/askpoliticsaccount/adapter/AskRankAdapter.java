/*
 * Shows a ranked list of departments from RankEntity items, each row with a department image, a
 * name, a rate as a percentage and, for the first three rows, a top-rank badge. Rows are inflated
 * once and then reused through the RankHolder stored in each view's tag.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.entity.RankEntity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.views.RoundImageView;

import java.util.List;

public class AskRankAdapter extends BaseAdapter {

    private List<RankEntity> ranks;
    private Context context;
    private String category;

    public AskRankAdapter(Context context, List<RankEntity> ranks, String category) {
        this.context = context;
        this.ranks = ranks;
        this.category = category;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        RankHolder holder;
        if (convertView == null) {
            holder = new RankHolder();
            // All four child views are looked up only at inflation, and reused rows take them from
            // the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.ask_rank_item, null);
            holder.rankIcon = convertView.findViewById(R.id.pop_iv);
            holder.deptName = convertView.findViewById(R.id.pop_tv);
            holder.rateText = convertView.findViewById(R.id.pop_hot_num);
            holder.deptImage = convertView.findViewById(R.id.pop_round_iv);
            convertView.setTag(holder);
        } else {
            holder = (RankHolder) convertView.getTag();
        }

        RankEntity entity = ranks.get(position);

        // Positions 0, 1 and 2 map to ask_top1, ask_top2 and ask_top3; from position 3 on, the
        // badge view is not touched.
        if (position == 0) {
            holder.rankIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ask_top1));
        } else if (position == 1) {
            holder.rankIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ask_top2));
        } else if (position == 2) {
            holder.rankIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ask_top3));
        }

        // The department image is loaded by dept_img with the head image options.
        ImageUtils.displayImage(entity.dept_img, holder.deptImage, ImageOptionsUtils.getHeadOptions());
        holder.deptName.setText(entity.deptname);
        // String concatenation appends a percent sign, so a rate of 85 shows as 85%.
        holder.rateText.setText(entity.rate + "%");
        return convertView;
    }

    class RankHolder {
        private TextView deptName;
        private RoundImageView deptImage;
        private ImageView rankIcon;
        private TextView rateText;
    }
}
