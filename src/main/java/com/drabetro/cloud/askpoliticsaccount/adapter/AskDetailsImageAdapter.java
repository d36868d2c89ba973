/*
 * Feeds the images of DetailsActivity.File entries into a list or grid widget, loading each
 * entry's url into a RoundImageView. listType picks the row layout once for the whole adapter, so
 * recycled views always share one layout, and both layouts must contain R.id.iv_rc for the holder
 * lookup.
 */
package com.drabetro.cloud.askpoliticsaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.entity.DetailsActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.views.RoundImageView;

import java.util.List;

public class AskDetailsImageAdapter extends BaseAdapter {

    private Context context;
    private List<DetailsActivity.File> files;
    private String listType;

    public AskDetailsImageAdapter(Context context, List<DetailsActivity.File> files, String listType) {
        this.context = context;
        this.files = files;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        // A null file list counts as empty, so the widget asks for no views.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            itemHolder.imageView = convertView.findViewById(R.id.iv_rc);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // The image is loaded by its url through ImageUtils with the head image options, in the
        // same call for both layouts.
        ImageUtils.displayImage(files.get(position).url, itemHolder.imageView, ImageOptionsUtils.getHeadOptions());
        return convertView;
    }

    private int getLayoutId() {
        // Only the exact string reply selects the reply layout, and null or any other value falls
        // back to ask_details_item; calling equals on the literal needs no null check.
        return "reply".equals(listType) ? R.layout.ask_details_reply_item : R.layout.ask_details_item;
    }

    class ItemHolder {
        private RoundImageView imageView;
    }
}
