/*
 * Shows NewItem thumbnails as cards in a RecyclerView, using the items list and context held by
 * BaseRecyclerAdapter. A single item is drawn flat at full screen width, while two or more items
 * each get compat padding and a 2dp elevation. The click listener is handed to each holder when it
 * is created, so setListener has to run before the first holders are made for clicks to reach it.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseRecyclerAdapter;
import com.drabetro.cloud.adapter.BaseRecyclerAdapter.ItemViewHolder;
import com.drabetro.cloud.adapter.BaseRecyclerAdapter.OnItemClickListener;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.utils.ScreenUtils;

public class AskSlideAdapter extends BaseRecyclerAdapter {
    protected OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is assumed to be a SlideHolder made by onCreateViewHolder, and the cast in
        // bindSlideHolder fails otherwise.
        bindSlideHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlideHolder(parent, viewType);
    }

    public AskSlideAdapter(Context context) {
        this.context = context;
    }


    public SlideHolder createSlideHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ask_slide_item, parent, false);
        return new SlideHolder(view, listener);
    }

    public void bindSlideHolder(final ItemViewHolder itemHolder, final int position) {
        SlideHolder holder = (SlideHolder) itemHolder;
        // items comes from the base class and must hold NewItem objects; a null entry returns
        // early and leaves the holder as it was last bound.
        NewItem item = (NewItem) items.get(position);
        if (item == null) {
            return;
        }
        ImageUtils.displayImage(item.getThumb(), holder.image, ImageOptionsUtils.getListOptions(15));
        int width = ScreenUtils.getScreenWidth(context);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.cardView.getLayoutParams();
        // The card style follows getItemCount at bind time, so adding a second item changes the
        // first card only once that card is bound again.
        if (getItemCount() == 1) {
            holder.cardView.setCardElevation(0);
            holder.cardView.setMaxCardElevation(0);
            holder.cardView.setUseCompatPadding(false);
            // Only the single-card branch sets a width, the full screen width, and the other
            // branch keeps whatever width the params already hold.
            layoutParams.width = width;
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            holder.cardView.setUseCompatPadding(true);
            holder.cardView.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_2DP));
            holder.cardView.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_2DP));
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // The edited params are set back on the card so the new width and margins take effect.
        holder.cardView.setLayoutParams(layoutParams);
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class SlideHolder extends ItemViewHolder {
        public CardView cardView;
        private ImageView image;

        public SlideHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            image = (ImageView) itemView.findViewById(R.id.five_slide_image);
            cardView = (CardView) itemView.findViewById(R.id.five_view_slide_item);
        }
    }

}
