/*
 * Shows the media attached to a report being edited as a RecyclerView list. Each BrokeMediaIndex
 * item becomes an audio row (type 3), a video thumbnail with a play tag (type 4) or an image
 * thumbnail (any other type). getItemViewType maps the item type to a view type.
 * createItemViewHolder builds the matching holder, and bindItemViewHolder fills it. Every delete
 * tap goes to the ItemClickListener with the holder's current adapter position. dragListener is
 * handed to thumbnail holders only when they are created, so it has to be set before the list is
 * first laid out.
 */
package com.drabetro.cloud.broken.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BrokeEditAdapter extends BaseRecyclerAdapter<BrokeMediaIndex> {
    /**
     * Passed into each ImageViewHolder's constructor, so changing it later does not reach holders
     * that already exist.
     */
    protected OnItemClickListener dragListener;
    private ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setDragListener(OnItemClickListener dragListener) {
        this.dragListener = dragListener;
    }

    public BrokeEditAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only types 3 and 4 keep their own view type; any other value, for example 7, falls back
        // to view type 2.
        if (items.get(position).getType() == 3) {
            return 3;
        } else if (items.get(position).getType() == 4) {
            return 4;
        } else {
            return 2;
        }
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // View types 2 and 4 share one inflated layout and holder class, and the bind step applies
        // the video differences.
        if (viewType == 3) {
            BrokeAudioView audioView = new BrokeAudioView(context);
            return new AudioViewHolder(audioView);
        } else {
            // Inflated without a parent, so the item gets its size only when setItemLayoutParams
            // runs during binding.
            View itemView = View.inflate(context, R.layout.broke_edit_image_or_video_item, null);
            return new ImageViewHolder(itemView, dragListener);
        }
    }

    public void bindItemViewHolder(final ItemViewHolder holder, int position) {
        // Switches on the same view type that chose the holder, so each cast below matches the
        // holder class created for it.
        switch (getItemViewType(position)) {
            case 2:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                setItemLayoutParams(imageViewHolder.itemLayout);
                // Holders are recycled between images and videos, so the play tag that case 4
                // shows has to be hidden again here.
                imageViewHolder.tagLayout.setVisibility(View.GONE);
                ImageUtils.displayImage(context,
                        "file://" + items.get(position).getPath(),
                        imageViewHolder.thumb,
                        R.drawable.loading_more_default_bg,
                        ImageOptionsUtils.getListOptions(1));
                imageViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            // Reads the adapter position when the click happens rather than using
                            // the bound position, so the index stays correct after earlier items
                            // are removed.
                            clickListener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });
                break;
            case 3:
                String audioPath = "file://" + items.get(position).getPath();
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                audioViewHolder.audioView.setAudio(audioPath, items.get(position).getAudioTime(), false);
                audioViewHolder.audioView.setOnDeleteAudioClickListener(new BrokeAudioView.OnDeleteAudioClickListener() {
                    @Override
                    public void onDeleteClick(View view) {
                        if (clickListener != null) {
                            clickListener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });
                break;
            case 4:
                ImageViewHolder videoImageView = (ImageViewHolder) holder;
                setItemLayoutParams(videoImageView.itemLayout);
                // Turns on the overlay that holds the play icon, which case 2 hides on reused
                // holders.
                videoImageView.tagLayout.setVisibility(View.VISIBLE);
                BgTool.setTextColorAndIcon(context, videoImageView.centerTag, R.string.text_icon_play, R.color.color_ffffff, true);
                // The video thumbnail goes straight through ImageLoader and has no placeholder
                // drawable, unlike the image case.
                ImageLoader.getInstance().displayImage("file://" + items.get(position).getPath(), videoImageView.thumb, ImageOptionsUtils.getListOptions(1));
                videoImageView.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });
                break;
        }
    }

    // Three items per row, sized from the screen width minus the side paddings
    private void setItemLayoutParams(View view) {
        RelativeLayout.LayoutParams lp_item_image = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Padding per side is the DIMEN_15DP value plus the DIMEN_3D5P value, and it is subtracted
        // twice below for the left and right edges.
        float screen_padding = context.getResources().getDimension(R.dimen.DIMEN_15DP) + context.getResources().getDimension(R.dimen.DIMEN_3D5P);
        // Example: a 1080 px screen with 50 px of padding per side gives (1080 - 100) / 3 =
        // 326.67, which is truncated to 326.
        lp_item_image.width = (int) ((ScreenUtils.getScreenWidth(context) - screen_padding * 2.0f) / 3.0f);
        // Integer division runs first, so 326 / 4 = 81 and 81 * 3 = 243; the 4:3 height is rounded
        // down.
        lp_item_image.height = lp_item_image.width / 4 * 3;
        // The right and bottom margins make the gaps between columns and between rows.
        lp_item_image.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.DIMEN_3D5P), (int) context.getResources().getDimension(R.dimen.DIMEN_10DP));

        view.setLayoutParams(lp_item_image);
    }

    public void setItemListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives every delete tap: the tapped view and the holder's adapter position at the moment
     * of the tap.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ImageViewHolder extends ItemViewHolder {
        public ImageView thumb;
        public ImageView deleteView;
        public RelativeLayout itemLayout;
        public RelativeLayout tagLayout;
        public TextView centerTag;

        public ImageViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            thumb = itemView.findViewById(R.id.iv_thumb);
            deleteView = itemView.findViewById(R.id.iv_delete);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_image_item);
            tagLayout = itemView.findViewById(R.id.news_item_center_tag);
            centerTag = itemView.findViewById(R.id.news_item_center_pic);
        }
    }

    public static class AudioViewHolder extends ItemViewHolder {
        public BrokeAudioView audioView;

        /**
         * The item view is the BrokeAudioView itself, and no drag listener is passed for audio
         * rows.
         */
        public AudioViewHolder(View itemView) {
            super(itemView, null);
            audioView = (BrokeAudioView) itemView;
        }
    }
}
