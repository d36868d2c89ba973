/*
 * Shows feedback images in a RecyclerView, either as an editable picker of local files with delete
 * buttons and an add tile, or as a read-only gallery. getItemCount and getItemViewType together
 * decide which positions hold images and which holds the add tile, and bindImageHolder switches on
 * that type. Tapping an image opens PicPreviewActivity with the whole list and the tapped index,
 * and the add tile calls back through OnAddClickListener.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.utils.ScreenUtils;

import java.util.ArrayList;

public class FeedbackImageAdapter extends RecyclerView.Adapter {
    private final int typeImage = 1;
    private final int typeAdd = 0;
    private ArrayList<String> images;
    private Activity activity;
    private final boolean editable;
    private OnAddClickListener listener;

    public FeedbackImageAdapter(Activity activity, ArrayList<String> images, boolean editable) {
        this.activity = activity;
        setImages(images);
        this.editable = editable;
    }

    /**
     * Keeps the passed list itself without copying it, and deletions later remove from that same
     * list; a null list is allowed.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (editable) {
            if (images == null) return typeAdd;
            if (images.size() < 9) {
                if (position == images.size()) {
                    return typeAdd;
                } else {
                    return typeImage;
                }
            } else {//9个就不显示添加按钮
                return typeImage;
            }
        } else {
            return typeImage;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }


    public ImageHolder createImageHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, and ImageHolder then gives the view its own size through
        // setItemSize.
        View view = View.inflate(activity, R.layout.feedback_home_images_rv_item, null);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageHolder((ImageHolder) holder, position);
    }

    public void bindImageHolder(ImageHolder holder, final int position) {

        // typeAdd and typeImage are final ints set to constants, which lets them serve as case
        // labels.
        switch (getItemViewType(position)) {
            case typeAdd:
                holder.deleteButton.setVisibility(View.GONE);
                holder.addText.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.image_add_feedback);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                });
                break;
            case typeImage:
                holder.addText.setVisibility(View.GONE);
                if (editable) ImageUtils.displayImage(activity, "file://" + images.get(position), holder.image, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(1));
                else
                    ImageUtils.displayImage(activity, images.get(position), holder.image, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(1));
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PicPreviewActivity.class);
                        // The preview gets the same list object and the tapped position, and
                        // download is offered only in read-only mode.
                        intent.putStringArrayListExtra("photoList", images);
                        intent.putExtra("index", position);

                        intent.putExtra("isShowDownload", !editable);
                        intent.putExtra("appid", -14);
                        activity.startActivity(intent);
                    }
                });
                if (editable) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position was captured at bind time, and notifyDataSetChanged rebinds
                            // every row so each listener picks up its shifted position.
                            images.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
                break;
        }


    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // In edit mode the count is the images plus one add slot, capped at 6: a null list gives
        // just the add tile; 3 images give 4 items with the add tile at position 3; 6 or more give
        // 6 items, all below the image count, so all six are images, no add tile shows and images
        // past the sixth are not shown. Read-only mode shows every image, or none for a null list.
        if (editable) {
            if (images != null) {
                if (images.size() >= 6) {
                    return 6;
                } else {
                    return 1 + images.size();
                }
            } else {
                return 1;
            }
        } else {
            if (images == null) return 0;
            return images.size();
        }
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView deleteButton;
        View addText;

        public ImageHolder(View itemView) {
            super(itemView);
            setItemSize(activity, itemView);
            image = itemView.findViewById(R.id.image_item_feedback);
            deleteButton = itemView.findViewById(R.id.delete_image_item_feedback);
            addText = itemView.findViewById(R.id.add_text_item_feedback);
        }

        public void setItemSize(Context context, View view) {
            int margin = (int) context.getResources().getDimension(R.dimen.DIMEN_5DP);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each item is a third of the screen width less 20dp on each side, minus 5dp margins
            // on both sides, with height at 3/4 of the width. On a 1080px screen with 20dp at 60px
            // and 5dp at 15px: (1080 - 120) / 3 = 320, width 320 - 30 = 290, height 290 / 4 * 3 =
            // 216, because integer division runs first.
            float callWidth = (ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.DIMEN_20DP) * 2) / 3;//item大小
            params.width = (int) callWidth - 2 * margin;
            params.height = params.width / 4 * 3;
            params.setMargins(margin, 0, margin, margin);
            view.setLayoutParams(params);
        }
    }

    /**
     * Called when the add tile is tapped; with no listener set, the tap does nothing.
     */
    public interface OnAddClickListener {
        void onAddClick();
    }


}
