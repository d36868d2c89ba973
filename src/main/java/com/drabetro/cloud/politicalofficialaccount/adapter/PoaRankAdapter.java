/*
 * Shows a satisfaction ranking in which the first entry gets a larger, theme-coloured layout and
 * the others get a compact row with a rank number. The view type does two jobs: 111 marks the
 * first entry, and for every other position it is the rank shown on screen. Create, bind and
 * getDataViewType must therefore agree on this mapping.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POARankItem;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaRankAdapter extends BaseRecyclerViewAdapter<POARankItem> {

    /**
     * Starts as the R.string.satisfaction resource and is used only in the first entry's score
     * text.
     */
    private String satisfactionLabel;

    public PoaRankAdapter(Context context) {
        super(context);
        satisfactionLabel = context.getResources().getString(R.string.satisfaction);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Only position 0 gets type 111, so only that row uses the first-place layout. Every other
        // type inflates the shared compact layout.
        if (viewType != 111) {
            View view = LayoutInflater.from(context).inflate(R.layout.poa_consult_rank_others_item_view, parent, false);
            return new RankOtherHolder(parent.getContext(), view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.poa_consult_rank_first_item_view, parent, false);
            return new RankFirstHolder(parent.getContext(), view);
        }
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // Choosing the cast by position is safe only because getDataViewType returns 111 for
        // position 0 and nothing else does.
        if (position == 0) {
            ((RankFirstHolder) holder).bind(dataList.get(position));
        } else {
            ((RankOtherHolder) holder).bind(dataList.get(position), getDataViewType(position));
        }
    }

    /**
     * There is no refresh here, so the new label appears only in rows bound after the call.
     */
    public void setSatisfactionLabel(String satisfactionLabel) {
        this.satisfactionLabel = satisfactionLabel;
    }

    /**
     * Any position above 0 maps to position + 1, which is its rank counted from 1. For example,
     * position 1 gives 2 and position 5 gives 6.
     */
    @Override
    public int getDataViewType(int position) {
        if (position == 0) {
            return 111;
        }
        if (position == 1) {
            return 2;
        }
        if (position == 2) {
            return 3;
        }
        return position + 1;
    }

    /**
     * Tinting and the rounded background are applied once in the constructor. Bind only sets the
     * name and score.
     */
    class RankFirstHolder extends RecyclerViewWithHeaderFooter.ViewHolder {

        private Context context;
        private TextView iconView;
        private TextView nameView;
        private TextView scoreView;
        private RelativeLayout background;


        public RankFirstHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            background = itemView.findViewById(R.id.rl_background);
            iconView = itemView.findViewById(R.id.first_icon);
            nameView = itemView.findViewById(R.id.group_name);
            scoreView = itemView.findViewById(R.id.fraction);

            iconView.setTextColor(ActivityUtils.getThemeColor(context));
            // A rounded rectangle filled with the theme colour, with its corner size taken from
            // the dimension resource.
            background.setBackground(ShapeUtils.createRectangleGradientDrawable(context.getResources().getDimension(R.dimen.DIMEN_10DP), ActivityUtils.getThemeColor(context)));
        }

        public void bind(POARankItem rankItem) {
            nameView.setText(rankItem.getName());
            // For example, a rate of 95 shows the label, a full-width colon, then "95%".
            scoreView.setText(satisfactionLabel + "：" + rankItem.getRate() + "%");

        }
    }

    class RankOtherHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        private Context context;
        private TextView rankView;
        private TextView nameView;
        private TextView scoreView;

        public RankOtherHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            rankView = itemView.findViewById(R.id.first_icon);
            nameView = itemView.findViewById(R.id.group_name);
            scoreView = itemView.findViewById(R.id.fraction);
        }

        /**
         * The rank argument is the view type, so a row at position 2 receives 3.
         */
        public void bind(POARankItem rankItem, int rank) {
            nameView.setText(rankItem.getName());
            scoreView.setText(rankItem.getRate() + "%");
            rankView.setText(rank + "");

            int widthAndHeight = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
            // Ranks 2 and 3 get a filled circle in their own colour with white text. Every other
            // rank resets the text colour and clears the background, so a recycled holder does not
            // keep a circle from an earlier rank.
            switch (rank) {
                case 2:
                    int secondColor = context.getResources().getColor(R.color.color_f15d1c);
                    rankView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                    rankView.setBackground(ShapeUtils.createCircleGradientDrawable(widthAndHeight, widthAndHeight, new int[]{secondColor, secondColor}, GradientDrawable.Orientation.LEFT_RIGHT));
                    break;
                case 3:
                    int thirdColor = context.getResources().getColor(R.color.color_fdaa57);
                    rankView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                    rankView.setBackground(ShapeUtils.createCircleGradientDrawable(widthAndHeight, widthAndHeight, new int[]{thirdColor, thirdColor}, GradientDrawable.Orientation.LEFT_RIGHT));
                    break;
                default:
                    rankView.setTextColor(context.getResources().getColor(R.color.color_333333));
                    rankView.setBackground(null);
                    break;
            }
        }
    }
}
