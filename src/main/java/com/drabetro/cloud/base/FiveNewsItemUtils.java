package com.drabetro.cloud.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.drabetro.cloud.views.NewsItemReadedMarkView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * Rows of the news lists of template 5 (RecyclerView). The style of an item is also its view
 * type: 0 gallery (three pictures), 1 picture on the right, 2 big picture, 4 an official account's
 * row (appid 309), which lists without such rows draw with a picture on the right.
 */
public class FiveNewsItemUtils {

    public static int getNewsItemStyle(NewItem item) {
        if (item.getAppid() == 309) {
            return 4;
        }
        switch (item.getThumb_ratio()) {
            case 0:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                return new GalleryViewHolder(inflater.inflate(R.layout.five_news_item_sytle_gallery_pic, parent, false));
            case 2:
                return new BigPicViewHolder(inflater.inflate(R.layout.five_news_item_sytle_big_pic, parent, false));
            default:
                return new RightPicViewHolder(inflater.inflate(R.layout.five_news_item_sytle_right_pic, parent, false));
        }
    }

    /**
     * The holder must have been made by getViewHolder for this item's style.
     */
    public static void bindItem(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.BaseViewHolder holder, NewItem item) {
        ((NewsItemHolder) holder).bindData(recyclerView, item);
    }

    /**
     * A row: the title on top, its pictures, the bottom bar (tag, source, time) and the mark of
     * where the last reading stopped.
     */
    public static class NewsItemHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        protected FiveNewsItemTopView topView;
        protected FiveNewsItemBottomView bottomView;
        private final NewsItemReadedMarkView readedMark;
        private final FiveNewsItemCenterView[] pictures;

        public NewsItemHolder(View view, int... pictureIds) {
            super(view);
            topView = (FiveNewsItemTopView) view.findViewById(R.id.news_item_top);
            bottomView = (FiveNewsItemBottomView) view.findViewById(R.id.news_item_bottom);
            readedMark = (NewsItemReadedMarkView) view.findViewById(R.id.news_item_mark);
            pictures = new FiveNewsItemCenterView[pictureIds.length];
            for (int i = 0; i < pictureIds.length; i++) {
                pictures[i] = (FiveNewsItemCenterView) view.findViewById(pictureIds[i]);
            }
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            topView.setData(item);
            for (FiveNewsItemCenterView picture : pictures) {
                picture.setData(recyclerView, item, this);
            }
            bottomView.setData(recyclerView, item, this);
            readedMark.setData(item);
        }
    }

    public static class GalleryViewHolder extends NewsItemHolder {
        public GalleryViewHolder(View view) {
            super(view, R.id.news_item_gallery1, R.id.news_item_gallery2, R.id.news_item_gallery3);
        }
    }

    public static class BigPicViewHolder extends NewsItemHolder {
        public BigPicViewHolder(View view) {
            super(view, R.id.news_item_big_pic);
        }
    }

    public static class RightPicViewHolder extends NewsItemHolder {
        public RightPicViewHolder(View view) {
            super(view, R.id.news_item_right_pic);
        }
    }
}
