/*
 * Binds NewItem thumbnails into card-shaped slides of a RecyclerView. onCreateViewHolder and
 * onBindViewHolder hand off to createSlideViewHolder and bindSlideItem: the first inflates the
 * card layout and the second loads the thumbnail and sets the card's elevation, padding and width.
 * Each holder gets the click listener value held at its creation, so setItemClickListener must run
 * before holders are created to reach them.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.ImageUtils;

public class FiveSlideAdapter extends BaseRecyclerAdapter {

    /**
     * Read only when a holder is built, so changing it later does not reach holders that already
     * exist.
     */
    protected OnItemClickListener itemClickListener;

    public FiveSlideAdapter(Context context) {
        this.context = context;
    }

    public class SlideViewHolder extends ItemViewHolder {
        public CardView cardView;
        private ImageView imageView;

        public SlideViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            imageView = (ImageView) itemView.findViewById(R.id.five_slide_image);
            cardView = (CardView) itemView.findViewById(R.id.five_view_slide_item);
        }
    }

    public ItemViewHolder createSlideViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.jcw_five_slide_view_item, parent, false);
        return new SlideViewHolder(itemView, itemClickListener);
    }

    public void bindSlideItem(ItemViewHolder viewHolder, int position) {
        SlideViewHolder holder = (SlideViewHolder) viewHolder;
        // The items list is untyped here, so each entry is cast to NewItem; a null entry returns
        // early and the recycled card keeps its previous image and layout.
        NewItem item = (NewItem) items.get(position);
        if (item == null) return;
        ImageUtils.displayImage(item.getThumb(), holder.imageView, ImageOptionsUtils.getListOptions(15));
        //只有一个item时去掉cardview阴影，否则设置阴影
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Only the single-item branch sets the width, to the full screen width. The other branch
        // leaves the width at whatever the layout or an earlier bind of this holder gave it, and
        // both branches clear the margins.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.cardView.getLayoutParams();
        if (getItemCount() == 1) {
            holder.cardView.setCardElevation(0);
            holder.cardView.setMaxCardElevation(0);
            holder.cardView.setUseCompatPadding(false);
            layoutParams.width = screenWidth;
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            holder.cardView.setUseCompatPadding(true);
            holder.cardView.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_2DP));
            holder.cardView.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_2DP));
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // Assigning the params again applies the changed width and margins to the card.
        holder.cardView.setLayoutParams(layoutParams);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder in this adapter comes from createSlideViewHolder.
        bindSlideItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlideViewHolder(parent, viewType);
    }
}
