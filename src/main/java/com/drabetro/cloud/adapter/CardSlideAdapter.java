/*
 * RecyclerView adapter that shows NewItem entries as image cards with a title and an optional
 * label. onCreateViewHolder inflates card_slide_view_item into a SlideViewHolder, wired to
 * whatever click listener is set at that moment. onBindViewHolder fills the title, label and
 * thumbnail and then sizes the card. The size depends on the total item count: a single item fills
 * the screen width with no elevation, while several items get a narrower, elevated card. Call
 * setOnItemClickListener before holders are created, because each holder captures the listener
 * when it is built.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.utils.LabelStyler;
import com.drabetro.cloud.utils.ScreenUtils;

public class CardSlideAdapter extends BaseRecyclerAdapter<NewItem> {

    /**
     * Read only in createSlideViewHolder, so replacing it later does not reach holders that
     * already exist.
     */
    protected OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindSlideItem(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlideViewHolder(parent, viewType);
    }

    public CardSlideAdapter(Context context) {
        // Inflation and the dimension lookups in bindSlideItem use this context; a later setItems
        // call replaces it with the one passed there.
        this.context = context;
    }

    public SlideViewHolder createSlideViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_slide_view_item, parent, false);
        SlideViewHolder holder = new SlideViewHolder(view, itemClickListener);
        return holder;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void bindSlideItem(ItemViewHolder viewHolder_, final int position) {
        // The cast holds because createSlideViewHolder is the only place holders are made, and it
        // always builds a SlideViewHolder.
        SlideViewHolder viewHolder = (SlideViewHolder) viewHolder_;
        final NewItem item = items.get(position);
        viewHolder.titleView.setText(item.getTitle());
        // Poster id 0 labels by appid. Otherwise a label is applied with -2 only when has_ident is
        // set; otherwise the label is hidden for this bind.
        if (item.getPoster_id() == 0) {
            LabelStyler.applyLabel(context, viewHolder.tagLayout, viewHolder.tagView, viewHolder.tagIconView,
                    item.getAppid(), R.color.color_ffffff, true);
        } else if (item.isHas_ident()) {
            LabelStyler.applyLabel(context, viewHolder.tagLayout, viewHolder.tagView, viewHolder.tagIconView,
                    -2, R.color.color_ffffff, true);
        } else {
            viewHolder.tagLayout.setVisibility(View.GONE);
        }
        ImageUtils.displayImage(item.getThumb(), viewHolder.thumbView, ImageOptionsUtils.getListOptions(10));
        int screenWidth = ScreenUtils.getScreenWidth(context);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.cardView.getLayoutParams();
        // The card size is recomputed on every bind from the current count. Example with one item
        // and screenWidth 1080: width 1080, and height 1080 / 16 * 9 = 67 * 9 = 603, because the
        // integer division truncates before the multiply.
        if (getItemCount() == 1) {
            viewHolder.cardView.setCardElevation(0);
            viewHolder.cardView.setMaxCardElevation(0);
            viewHolder.cardView.setUseCompatPadding(false);
            int width = screenWidth;
            params.width = width;
            params.setMargins(0, 0, 0, 0);
            params.height = width / 16 * 9;
        } else {
            // With several items, the width is the screen minus two 24dp resources. If DIMEN_24DP
            // is 72px, DIMEN_4DP is 12px and the screen is 1080: width = 936, height = 936 / 16 *
            // 9 + 24 = 522 + 24 = 546.
            viewHolder.cardView.setUseCompatPadding(true);
            viewHolder.cardView.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
            viewHolder.cardView.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
            int width = (int) (screenWidth - context.getResources().getDimension(R.dimen.DIMEN_24DP) * 2);
            params.width = width;
            params.setMargins((int) context.getResources().getDimension(R.dimen.DIMEN_2DP),
                    0, (int) context.getResources().getDimension(R.dimen.DIMEN_2DP), 0);
            params.height = (int) (width / 16 * 9 + context.getResources().getDimension(R.dimen.DIMEN_4DP) * 2);
        }
        // Both branches set the width, height, margins, elevation and compat padding, so a
        // recycled holder never keeps the other branch's size. setLayoutParams makes the view lay
        // out again with the params changed above.
        viewHolder.cardView.setLayoutParams(params);


    }

    public static class SlideViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        public TextView titleView;
        public ImageView thumbView;
        public TextView tagView;
        public LinearLayout tagLayout;
        public TextView tagIconView;
        public CardView cardView;

        public SlideViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            // Each view is looked up by id once per holder and then reused on every bind.
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title_card_slide);
            this.thumbView = (ImageView) itemView.findViewById(R.id.iv_card_slide);
            this.tagView = (TextView) itemView.findViewById(R.id.tv_tag_card_slide);
            this.tagLayout = (LinearLayout) itemView.findViewById(R.id.tag_ll_card_slide);
            this.tagIconView = (TextView) itemView.findViewById(R.id.tv_tag_ic_card_slide);
            this.cardView = (CardView) itemView.findViewById(R.id.card_view_slide_item);

        }


    }


}
