/*
 * Chooses, builds and fills one of two row layouts for a BrokeItem, based on how many media
 * entries the item holds. getItemType decides the type, createViewHolder inflates the
 * single-picture or multi-picture layout for that type, and bindViewHolder works out the type
 * again from the item and casts the holder to match. A holder must therefore be bound to an item
 * whose type is the same as the one it was created for, or the cast fails. Each holder passes the
 * item to its top, center, bottom and statistics views, and only the bottom view also receives the
 * setting item and the isChild flag.
 */
package com.drabetro.cloud.broken;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeItemBottomView;
import com.drabetro.cloud.broken.views.BrokeItemCenterView;
import com.drabetro.cloud.broken.views.BrokeItemTopView;
import com.drabetro.cloud.broken.views.BrokeStatisticsView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class BrokeItemViewHelper {

    // 只有一个媒体（或没有媒体数据）时为单图样式，否则为多图样式
    public static int getItemType(BrokeItem item) {
        // A null item, null data or a null media list counts as size 1. For example, one media
        // entry gives type 1, while zero or three entries give type 2, so an empty list gets the
        // multi-picture layout.
        int size = item != null && item.getDatas() != null && item.getDatas().getMedia() != null ? item.getDatas().getMedia().size() : 1;
        if (size == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    public static RecyclerViewWithHeaderFooter.ItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 1 gets the multi-picture layout, matching getItemType, which
        // returns only 1 or 2.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broke_news_item_sytle_single_pic, parent, false);
            return new SinglePicViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broke_news_item_sytle_muti_pic, parent, false);
            return new MultiPicViewHolder(view);
        }
    }


    public static void bindViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder viewHolder, BrokeItem item, NewsBrokeSettingItem newsBrokeSettingItem, boolean isChild) {
        int viewType = getItemType(item);
        // The type is taken from the item, not from the holder, so the cast holds only if the
        // holder was created for that same type.
        if (viewType == 1) {
            ((SinglePicViewHolder) viewHolder).bind(item, newsBrokeSettingItem, isChild);
        } else {
            ((MultiPicViewHolder) viewHolder).bind(item, newsBrokeSettingItem, isChild);
        }
    }

    /**
     * Holds the views of the single-picture layout, found by id once when the holder is created so
     * that binding does not search the view tree again.
     */
    static class SinglePicViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        BrokeItemTopView topView;
        BrokeItemCenterView bigPicView;
        BrokeItemBottomView bottomView;
        BrokeStatisticsView statisticsView;

        SinglePicViewHolder(View itemView) {
            super(itemView);
            topView = (BrokeItemTopView) itemView.findViewById(R.id.broke_news_item_top);
            bigPicView = (BrokeItemCenterView) itemView.findViewById(R.id.broke_news_item_big_pic);
            bottomView = (BrokeItemBottomView) itemView.findViewById(R.id.broke_news_item_bottom);
            statisticsView = (BrokeStatisticsView) itemView.findViewById(R.id.broke_statistics_view);
        }

        /**
         * Every part of the row receives the same item; the setting item and isChild only affect
         * the bottom view.
         */
        void bind(BrokeItem item, NewsBrokeSettingItem settingItem, boolean isChild) {
            topView.bindData(item);
            bigPicView.bindData(item);
            bottomView.bindData(item, settingItem, isChild);
            statisticsView.bindData(item);
        }
    }

    /**
     * The multi-picture layout has three gallery views; all of them are found here and all are
     * bound on every call to bind.
     */
    static class MultiPicViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        BrokeItemTopView topView;
        BrokeItemCenterView gallery1View;
        BrokeItemCenterView gallery2View;
        BrokeItemCenterView gallery3View;
        BrokeItemBottomView bottomView;
        BrokeStatisticsView statisticsView;

        MultiPicViewHolder(View itemView) {
            super(itemView);
            topView = (BrokeItemTopView) itemView.findViewById(R.id.broke_news_item_top);
            gallery1View = (BrokeItemCenterView) itemView.findViewById(R.id.broke_news_item_gallery1);
            gallery2View = (BrokeItemCenterView) itemView.findViewById(R.id.broke_news_item_gallery2);
            gallery3View = (BrokeItemCenterView) itemView.findViewById(R.id.broke_news_item_gallery3);
            bottomView = (BrokeItemBottomView) itemView.findViewById(R.id.broke_news_item_bottom);
            statisticsView = (BrokeStatisticsView) itemView.findViewById(R.id.broke_statistics_view);
        }

        /**
         * Each gallery view receives the whole item rather than a single media entry, so what each
         * of them shows is decided inside BrokeItemCenterView.
         */
        void bind(BrokeItem item, NewsBrokeSettingItem newsBrokeSettingItem, boolean isChild) {
            topView.bindData(item);
            gallery1View.bindData(item);
            gallery2View.bindData(item);
            gallery3View.bindData(item);
            bottomView.bindData(item, newsBrokeSettingItem, isChild);
            statisticsView.bindData(item);
        }
    }
}
