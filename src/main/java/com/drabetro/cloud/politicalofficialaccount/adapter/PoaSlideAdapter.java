/*
 * Shows slide items, each with a thumbnail and a title, in a RecyclerView. onCreateViewHolder
 * inflates the slide layout into a SlideViewHolder that carries the item listener.
 * onBindViewHolder casts each item to NewItem and fills in its title and image.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageUtils;

public class PoaSlideAdapter extends BaseRecyclerAdapter {
    /**
     * Handed to each holder as it is created, so it should be set before the first holder is made.
     */
    protected OnItemClickListener itemListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from createSlideViewHolder.
        bindSlideViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlideViewHolder(parent, viewType);
    }

    public PoaSlideAdapter(Context context) {
        this.context = context;
    }

    public ItemViewHolder createSlideViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.poa_slide_view_item, parent, false);
        // The listener passed in is whatever itemListener holds at this moment.
        return new SlideViewHolder(itemView, itemListener);
    }

    public void bindSlideViewHolder(ItemViewHolder holder, int position) {
        SlideViewHolder viewHolder = (SlideViewHolder) holder;
        // Items are cast to NewItem, so the list must hold only NewItem objects. A null entry
        // leaves the holder's previous content unchanged.
        NewItem item = (NewItem) items.get(position);
        if (item == null) {
            return;
        }
        viewHolder.titleView.setText(item.getTitle());
        ImageUtils.displayImage(item.getThumb(), viewHolder.imageView, ImageOptionsUtils.getListOptions(15));
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public class SlideViewHolder extends ItemViewHolder {
        /**
         * Bound from the layout's slide image and title ids once, when the holder is built.
         */
        private ImageView imageView;
        private TextView titleView;

        public SlideViewHolder(View itemView, OnItemClickListener itemListener) {
            super(itemView, itemListener);
            imageView = itemView.findViewById(R.id.poa_slide_image);
            titleView = itemView.findViewById(R.id.poa_slide_title);
        }
    }
}
