/*
 * Builds and binds the holders for the platform news list. It inherits getNewsItemStyle and the
 * three base holder classes from FiveNewsItemUtils, inflates its own five_news_item layouts for
 * types 0, 2 and any type other than 4, and reuses PlatformNewsViewHolder for 4. Each subclass
 * holder runs the base binding first and then calls adjustForPlatform on its bottom view.
 */
package com.drabetro.cloud.officialaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.PlatformNewsViewHolder;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PlatformNewsItemFactory extends FiveNewsItemUtils {

    /**
     * Type 0 gives a gallery holder, 2 a big-picture holder, 4 the platform holder, and every
     * other type a right-picture holder, which is also what bindViewHolder expects for style 1 and
     * unknown styles.
     */
    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.five_news_item_sytle_gallery_pic, parent, false);
                viewHolder = new PlatformNewsItemFactory.GalleryItemHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.five_news_item_sytle_big_pic, parent, false);
                viewHolder = new PlatformNewsItemFactory.BigPicItemHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.view_news_list_paltform, parent, false);
                viewHolder = new PlatformNewsViewHolder(parent.getContext(), view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.five_news_item_sytle_right_pic, parent, false);
                viewHolder = new PlatformNewsItemFactory.RightPicItemHolder(view);
                break;
        }
        return viewHolder;
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder, NewItem item) {
        int newsItemStyle = getNewsItemStyle(item);
        // The style is worked out again from the item, so each cast matches the holder only while
        // getNewsItemStyle returns the same number it gave when the view type was chosen;
        // otherwise the cast throws ClassCastException.
        switch (newsItemStyle) {
            case 0:
                PlatformNewsItemFactory.GalleryItemHolder galleryViewHolder = (PlatformNewsItemFactory.GalleryItemHolder) viewHolder;
                galleryViewHolder.bindData(recyclerView, item);
                break;
            case 1:
                PlatformNewsItemFactory.RightPicItemHolder rightPicViewHolder = (PlatformNewsItemFactory.RightPicItemHolder) viewHolder;
                rightPicViewHolder.bindData(recyclerView, item);
                break;
            case 2:
                PlatformNewsItemFactory.BigPicItemHolder bigPicViewHolder = (PlatformNewsItemFactory.BigPicItemHolder) viewHolder;
                bigPicViewHolder.bindData(recyclerView, item);
                break;
            case 4:
                PlatformNewsViewHolder mGroupViewHolder = (PlatformNewsViewHolder) viewHolder;
                mGroupViewHolder.bindData(item);
                break;
            default:
                PlatformNewsItemFactory.RightPicItemHolder rightPicViewHolder2 = (PlatformNewsItemFactory.RightPicItemHolder) viewHolder;
                rightPicViewHolder2.bindData(recyclerView, item);
                break;
        }
    }

    /**
     * Holder for type 2; the platform adjustment runs after the base bind, so it acts on the
     * bottom view as the base left it, and it repeats on every rebind of a recycled holder.
     */
    public static class BigPicItemHolder extends BigPicViewHolder {

        public BigPicItemHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            super.bindData(recyclerView, item);
            bottomView.adjustForPlatform();
        }
    }

    /**
     * Holder for type 0, with the same bind-then-adjust order as BigPicItemHolder.
     */
    public static class GalleryItemHolder extends GalleryViewHolder {

        public GalleryItemHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            super.bindData(recyclerView, item);
            bottomView.adjustForPlatform();
        }
    }

    /**
     * Holder for type 1 and unknown types; bottomView here is the field inherited from the base
     * right-picture holder.
     */
    public static class RightPicItemHolder extends RightPicViewHolder {

        public RightPicItemHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            super.bindData(recyclerView, item);
            bottomView.adjustForPlatform();
        }
    }
}
