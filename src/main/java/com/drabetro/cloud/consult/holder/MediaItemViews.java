/*
 * Creates and fills the grid cells that preview a form's chosen files. Each bind first sizes the
 * cell's height from the recycler's width, then shows either the picture or a text label, chosen
 * by the item's type.
 */
package com.drabetro.cloud.consult.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The cells of a question form's files, three to a row of the grid: a picture shows itself, an
 * audio its length, a video its word.
 */
public class MediaItemViews {

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewWithHeaderFooter.BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_media_item, parent, false));
    }

    public static void bindMediaItem(RecyclerView recyclerView, RecyclerViewWithHeaderFooter.BaseViewHolder holder, BrokeMediaIndex item) {
        // A third of the recycler's width becomes the cell's height: a list 1080 pixels wide gives
        // cells 360 high. Before the list is laid out its width is 0, and the check then keeps the
        // inflated height.
        int side = recyclerView.getWidth() / 3;
        if (side > 0) {
            holder.itemView.getLayoutParams().height = side;
        }
        ImageView image = holder.itemView.findViewById(R.id.media_image);
        TextView label = holder.itemView.findViewById(R.id.media_label);
        // Type 2 shows only the image and every other type only the label, so a recycled cell
        // never keeps the wrong view visible.
        image.setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);
        label.setVisibility(item.getType() == 2 ? View.GONE : View.VISIBLE);
        if (item.getType() == 2) {
            // The path is a local file, so it gets the file scheme prefix that the image loader
            // expects.
            ImageLoader.getInstance().displayImage("file://" + item.getPath(), image);
        } else if (item.getType() == 3) {
            // Type 3 fills the audio length into the format string; any other type falls through
            // to the fixed video text.
            label.setText(label.getContext().getString(R.string.consult_audio_time, item.getAudioTime()));
        } else {
            label.setText(R.string.consult_media_video);
        }
    }
}
