/*
 * Maps a news item to one of four list layouts, then builds and fills the matching view holder.
 * getNewsItemStyle turns an item into a style number and createViewHolder inflates the layout and
 * holder for that number. bindViewHolder works the style out again from the item and casts the
 * holder to the class createViewHolder made for it. Each holder finds its child views once in its
 * constructor and refills them on every bind, so a recycled holder is rewritten in full.
 */
package com.drabetro.cloud.officialaccount;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FiveJchBottemView;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.drabetro.cloud.views.NewsItemReadedMarkView;
import com.drabetro.cloud.views.PlatformNewsViewHolder;
import com.drabetro.cloud.views.RoundImageView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsItemViewFactory {

    /**
     * Style numbers are 0, 1, 2 and 4; 3 is never returned, so from here createViewHolder's
     * default branch is reached only by 1. The appid check comes first, so an item with appid 309
     * gets style 4 whatever its thumb_ratio.
     */
    public static int getNewsItemStyle(NewItem item) {
        int style;
        // appid为309的条目使用平台样式
        if (item.getAppid() == 309) {
            style = 4;
        } else {
            // thumb_ratio 0 gives 0, 2 gives 2, and 1 or any other value gives 1; for example a
            // thumb_ratio of 7 falls to the default and shows the right-picture layout.
            switch (item.getThumb_ratio()) {
                case 1:
                    style = 1;
                    break;
                case 0:
                    style = 0;
                    break;
                case 2:
                    style = 2;
                    break;
                default:
                    style = 1;
                    break;
            }
        }
        return style;
    }


    /**
     * viewType 0 builds the gallery holder, 2 the big-picture holder, 4 the platform holder, and
     * every other value, 1 included, the right-picture holder.
     */
    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jcw_five_news_item_sytle_gallery_pic, parent, false);
                viewHolder = new NewsItemViewFactory.GalleryViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jcw_five_news_item_sytle_big_pic, parent, false);
                viewHolder = new NewsItemViewFactory.BigPicViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_list_paltform, parent, false);
                viewHolder = new PlatformNewsViewHolder(parent.getContext(), view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jcw_five_news_item_sytle_right_pic, parent, false);
                viewHolder = new NewsItemViewFactory.RightPicViewHolder(view);
                break;
        }
        return viewHolder;
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder, NewItem item) {
        int newsItemStyle = getNewsItemStyle(item);
        // The style is recomputed from the item rather than read from the holder, so each cast
        // below holds only while the item's appid and thumb_ratio give the same style as when its
        // view type was requested; if they differ the cast throws ClassCastException.
        switch (newsItemStyle) {
            case 0:
                NewsItemViewFactory.GalleryViewHolder galleryViewHolder = (NewsItemViewFactory.GalleryViewHolder) viewHolder;
                galleryViewHolder.bindData(recyclerView, item);
                break;
            case 1:
                NewsItemViewFactory.RightPicViewHolder rightPicViewHolder = (NewsItemViewFactory.RightPicViewHolder) viewHolder;
                rightPicViewHolder.bindData(recyclerView, item);
                break;
            case 2:
                NewsItemViewFactory.BigPicViewHolder bigPicViewHolder = (NewsItemViewFactory.BigPicViewHolder) viewHolder;
                bigPicViewHolder.bindData(recyclerView, item);
                break;
            case 4:
                PlatformNewsViewHolder mGroupViewHolder = (PlatformNewsViewHolder) viewHolder;
                mGroupViewHolder.bindData(item);
                break;
            default:
                NewsItemViewFactory.RightPicViewHolder rightPicViewHolder2 = (NewsItemViewFactory.RightPicViewHolder) viewHolder;
                rightPicViewHolder2.bindData(recyclerView, item);
                break;
        }
    }

    public static class BigPicViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private final NewsItemReadedMarkView readedMark;
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView bigPicView;
        /**
         * Protected so subclasses can work on the bottom view after binding.
         */
        protected FiveJchBottemView bottomView;


        /**
         * Every id looked up here must exist in the inflated layout; a missing one leaves a field
         * null and the next bindData throws NullPointerException.
         */
        public BigPicViewHolder(View view) {
            super(view);
            topView = view.findViewById(R.id.news_item_top);
            bigPicView = (FiveNewsItemCenterView) view.findViewById(R.id.news_item_big_pic);
            bottomView = view.findViewById(R.id.news_item_bottom);
            readedMark = view.findViewById(R.id.news_item_mark);
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            topView.setData(item);
            bigPicView.setData(recyclerView, item, this);
            bottomView.setData(recyclerView, item, this);
            readedMark.setData(item);
        }
    }

    /**
     * Holder for style 0; the same item goes to all three center views, so any difference between
     * them comes from inside FiveNewsItemCenterView.
     */
    public static class GalleryViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView galleryView1;
        private FiveNewsItemCenterView galleryView2;
        private FiveNewsItemCenterView galleryView3;
        protected FiveJchBottemView bottomView;
        private final NewsItemReadedMarkView readedMark;

        public GalleryViewHolder(View view) {
            super(view);
            topView = view.findViewById(R.id.news_item_top);
            galleryView1 = (FiveNewsItemCenterView) view.findViewById(R.id.news_item_gallery1);
            galleryView2 = (FiveNewsItemCenterView) view.findViewById(R.id.news_item_gallery2);
            galleryView3 = (FiveNewsItemCenterView) view.findViewById(R.id.news_item_gallery3);
            bottomView = view.findViewById(R.id.news_item_bottom);
            readedMark = view.findViewById(R.id.news_item_mark);
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            topView.setData(item);
            galleryView1.setData(recyclerView, item, this);
            galleryView2.setData(recyclerView, item, this);
            galleryView3.setData(recyclerView, item, this);
            bottomView.setData(recyclerView, item, this);
            readedMark.setData(item);
        }
    }

    /**
     * Holder for style 1 and unknown styles; besides the top and center views it shows the account
     * name, its avatar and a heat count in bottomText.
     */
    public static class RightPicViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        private final NewsItemReadedMarkView readedMark;
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView centerView;
        protected TextView bottomText;
        private final RoundImageView rightPicHead;
        private final TextView titleText;


        public RightPicViewHolder(View view) {
            super(view);
            topView = (FiveNewsItemTopView) view.findViewById(R.id.news_item_top);
            centerView = (FiveNewsItemCenterView) view.findViewById(R.id.news_item_right_pic);
            bottomText = (TextView) view.findViewById(R.id.news_item_bottom);
            readedMark = view.findViewById(R.id.news_item_mark);
            rightPicHead = view.findViewById(R.id.right_pic_top_head);
            titleText = view.findViewById(R.id.right_pic_top_tittle);
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            topView.setData(item);
            centerView.setData(recyclerView, item, this);
            titleText.setText(item.getAccount_name());
            ImageLoader.getInstance().displayImage(item.getAvatar(),
                    rightPicHead, ImageOptionsUtils.getListOptions(17));
            // Heat count followed by the suffix, for example a hot_num of 120 shows as 120热度.
            bottomText.setText(item.getHot_num() + "热度");
            readedMark.setData(item);
            // The params object is changed in place and the holder is recycled, so rules set on an
            // earlier bind stay; each branch therefore clears the rules it does not want by
            // passing 0 as the anchor.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomText.getLayoutParams();
            // No thumbnail: the bottom text goes straight below the top view with a 25dp gap, and
            // the rules tying it to the picture or the parent's bottom are cleared.
            if (TextUtils.isEmpty(item.getThumb())) {
                layoutParams.topMargin = bottomText.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.news_item_top);
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            } else {
                //标题排版完成后，根据行数调整底部文字的位置
                topView.post(new Runnable() {
                    // Runs from the view's message queue after bindData has returned, so the line
                    // count is read once the title has been laid out.
                    @Override
                    public void run() {
                        // A title of one or two lines leaves room beside the picture, so the text
                        // sits left of it at the parent's bottom; three or more lines put it below
                        // the picture with a 5dp gap.
                        if (topView.getLineCount() < 3) {
                            layoutParams.addRule(RelativeLayout.BELOW, 0);
                            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.news_item_right_pic);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                            layoutParams.topMargin = bottomText.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.news_item_right_pic);
                        }
                        // Setting the params again requests a new layout with the rules chosen
                        // from the line count.
                        bottomText.setLayoutParams(layoutParams);
                    }
                });

            }
            // Applied at once in both cases; with a thumbnail the earlier rules hold until the
            // posted runnable sets them again.
            bottomText.setLayoutParams(layoutParams);
        }
    }
}
