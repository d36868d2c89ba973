/*
 * Grid adapter for the images of a TwoWeiCommonEntity list. Several images show as square cells,
 * three per row; a single image is sized from the image itself. The constructor works out the
 * usable width and the cell side. Each row loads a thumbnail and, for a lone image with no stored
 * size, computes a size once the bitmap arrives and writes it back to the entity. Tapping any cell
 * opens PicPreviewActivity with every image URL and the tapped index.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PicGridAdapter extends BaseListAdapter<TwoWeiCommonEntity> {
    private int spacing;
    private int maxImageHeight;
    private int screenWidth;
    private int itemWidth;
    private ArrayList<String> photoUrls;
    private Intent previewIntent;

    public PicGridAdapter(Context context, List<TwoWeiCommonEntity> list) {
        setItems(context, list);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        maxImageHeight = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_150DP);
        // Example: screen 1080 minus a DIMEN_25DP of 75px gives 1005; with spacing 9px, itemWidth
        // = (1005 - 18) / 3 = 329.
        screenWidth = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
        itemWidth = (screenWidth - 2 * spacing) / 3;
    }

    @Override
    protected View createView(final int position, View convertView, ViewGroup parent) {
        // Rebuilt in full on each call from every item's URL. The click handler reads this field
        // when it fires, so it sends the most recently built list.
        photoUrls = new ArrayList<String>();
        GridViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_gridview_item, null);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        for (int i = 0; i < items.size(); i++) {
            photoUrls.add(items.get(i).getUrl());
        }
        final GridViewHolder viewHolder = holder;
        // Every occurrence of /wap180/ in the thumbnail URL becomes /wap360/; a URL without it is
        // loaded unchanged.
        String thumb = items.get(position).getThumb().replace("/wap180/", "/wap360/");
        imageLoader.displayImage(thumb, holder.image, ImageOptionsUtils.getListOptions(4), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // Sizing from the bitmap only happens when the grid holds at most one item and
                // that item still has height -2 or width -1.
                if (items.size() <= 1) {
                    if (items.get(position).getImage_height() == -2 || items.get(position).getImage_width() == -1) {
                        int height = bitmap.getHeight();
                        int width = bitmap.getWidth();
                        // The bitmap is scaled by screenWidth/360. If the height limit needs more
                        // shrinking than the width limit, the height is capped and the width is
                        // rescaled from the original bitmap. Example: screenWidth 1005, bitmap
                        // 400x600, maxImageHeight 450: v ≈ 2.79 gives 1116x1675; since 450/1675 <
                        // 1005/1116, the height becomes 450 and the width (int)(400 * 0.75) = 300.
                        float v = screenWidth / 360f;
                        int tempWidth = (int) (width * v);
                        int tempHeight = (int) (height * v);
                        if (((float) maxImageHeight / tempHeight) < ((float) screenWidth / tempWidth)) {
                            tempHeight = tempHeight > maxImageHeight ? maxImageHeight : tempHeight;
                            tempWidth = (int) (width * ((float) tempHeight / bitmap.getHeight()));
                        }
                        ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
                        params.width = tempWidth;
                        params.height = tempHeight;
                        // Written back to the entity so the next createView sizes the image
                        // directly in the single-image branch below, without waiting for a load.
                        items.get(position).setImage_height(tempHeight);
                        items.get(position).setImage_width(tempWidth);
                        viewHolder.image.setLayoutParams(params);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
        // FIT_XY stretches the bitmap to whatever width and height the params below give.
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        if (items.size() > 1) {
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.height = itemWidth;
            params.width = itemWidth;
        } else {
            // With a single item, position is 0, so item 0 is the bound one. A size is applied
            // only once neither the height -2 nor the width -1 value remains.
            int image_height = items.get(0).getImage_height();
            int image_width = items.get(0).getImage_width();
            if (image_height != -2 && image_width != -1) {
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                params.width = image_width;
                params.height = image_height;
            }
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new intent is built on each tap and carries a fixed appid extra along with the
                // URL list and index.
                previewIntent = new Intent(context, PicPreviewActivity.class);
                previewIntent.putStringArrayListExtra("photoList", photoUrls);
                previewIntent.putExtra("index", position);
                previewIntent.putExtra("appid", 10018);
                AnimationUtil.setActivityAnimation(context, 0);
                context.startActivity(previewIntent);
            }
        });
        return convertView;
    }

    private class GridViewHolder {
        private ImageView image;

        private GridViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.weibo_gridview_item_image);
        }
    }
}
