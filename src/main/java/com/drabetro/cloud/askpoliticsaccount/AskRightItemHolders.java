/*
 * Creates and binds the right-variant ask row, inflated from ask_view_news_item_right, for a
 * RecyclerViewWithHeaderFooter list. bindItem fills the title, picture and bottom bar from a
 * PlatformItem, then places the bottom bar by thumbnail and title line count. Without a thumbnail,
 * the bar sits below the title with its original right margin. With one, after layout it sits left
 * of the picture for short titles, or below the picture and inset from the right for longer ones.
 */
package com.drabetro.cloud.askpoliticsaccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.view.ASKNewsItemBottom;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class AskRightItemHolders {


    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new AskRightViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.ask_view_news_item_right, parent, false));
    }

    /**
     * Only holders made by createViewHolder can be passed; any other type throws
     * ClassCastException.
     */
    public static void bindViewHolder(Context context, RecyclerViewWithHeaderFooter.ViewHolder holder, PlatformItem item) {
        ((AskRightViewHolder) holder).bindItem(context, item);
    }

    public static class AskRightViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView centerPicView;
        private ASKNewsItemBottom bottomView;
        /**
         * Right margin from the inflated layout, restored on bindings without a thumbnail.
         */
        private int defaultRightMargin;

        public AskRightViewHolder(View view) {
            super(view);
            topView = (FiveNewsItemTopView) view.findViewById(R.id.news_item_top);
            centerPicView = (FiveNewsItemCenterView) view.findViewById(R.id.ask_news_item_right_pic);
            bottomView = (ASKNewsItemBottom) view.findViewById(R.id.ask_news_item_bottom);
            // Read in the constructor, before any bind has changed the params, so it holds the
            // layout's own value.
            defaultRightMargin = ((RelativeLayout.LayoutParams) bottomView.getLayoutParams()).rightMargin;
        }

        public void bindItem(Context context, PlatformItem item) {
            topView.setData(item);
            centerPicView.setData(null, item, this);
            bottomView.bindItem(context, item, this);
            // These live LayoutParams are changed in place both here and by the posted Runnable.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();

            if (TextUtils.isEmpty(item.getThumb())) {
                params.topMargin = bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                // Restoring the margin undoes a 1dp or 120dp value left by an earlier thumbnail
                // binding of this recycled holder. addRule with 0 clears the thumbnail-only rules.
                params.rightMargin = defaultRightMargin;
                params.addRule(RelativeLayout.BELOW, R.id.news_item_top);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.LEFT_OF, 0);
            } else {
                // 标题行数只有在布局完成后才能得到
                topView.post(new Runnable() {
                    @Override
                    public void run() {

                        // A two-line title puts the bar left of the picture with a 1dp right
                        // margin, aligned to the parent bottom. A three-line title puts it below
                        // the picture with a 5dp top margin and a 120dp right margin.
                        if (topView.getLineCount() < 3) {
                            params.addRule(RelativeLayout.BELOW, 0);
                            params.addRule(RelativeLayout.LEFT_OF, R.id.ask_news_item_right_pic);
                            params.rightMargin = bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
                            // The one-argument addRule sets the rule to true.
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            params.addRule(RelativeLayout.LEFT_OF, 0);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                            params.topMargin = bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
                            params.rightMargin = bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_120DP);
                            params.addRule(RelativeLayout.BELOW, R.id.ask_news_item_right_pic);
                        }
                        bottomView.setLayoutParams(params);
                    }
                });
            }

            // This applies the params at once; with a thumbnail, the Runnable applies them again
            // after layout.
            bottomView.setLayoutParams(params);
            bottomView.setVisibility(View.VISIBLE);

        }


    }
}
