/*
 * Supplies the entries of a pop-up menu, each drawn as a name beside an icon decoded from the
 * entry's resource id. When no list is given, it builds a default one whose contents depend on
 * whether the activity allows comments and on showTextSize. setFavorite later switches the second
 * entry's label between collect and uncollect. The context must be an Activity, because the
 * constructor casts it.
 */
package com.drabetro.cloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PopArticleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情右上弹出窗口适配器
 */
public class PopArticleAdapter extends BaseListAdapter<PopArticleItemEntity> {
    private boolean showTextSize;
    private boolean canComment;

    public PopArticleAdapter(Context context, List<PopArticleItemEntity> items, boolean showTextSize) {
        this.showTextSize = showTextSize;
        // Both flags must be set before createDefaultItems runs, because that method reads them to
        // decide which entries to add.
        this.canComment = ActivityUtils.isCanComment((Activity) context);
        if (items == null) {
            items = createDefaultItems(context);
        }
        setItems(context, items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ppw_comment_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tvAppName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(items.get(position).getName());
        // getId() is decoded as a drawable resource, into a fresh bitmap each time the row is
        // bound.
        holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), items.get(position).getId()));

        return convertView;
    }


    class ViewHolder {
        TextView name;
        ImageView icon;

    }

    /**
     * 设置收藏点击后显示的状态文字
     */
    public void setFavorite(boolean isFavorite) {
        // Always replaces index 1, which is the collect entry in the default list; a list passed
        // in by the caller needs that entry in the same place.
        if (isFavorite) {
            items.set(1, new PopArticleItemEntity(context.getString(R.string.uncollect), R.drawable.pop_favorites, 1));
        } else {
            items.set(1, new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));
        }
        notifyDataSetChanged();
    }

    /**
     * Example: with comments allowed and showTextSize false, the list is zan, collect, share,
     * comment, change_download and change_screen_light. Without comments, share and comment are
     * left out, leaving four entries. The trailing numbers stay 0 to 5 whichever entries are
     * skipped.
     */
    private List<PopArticleItemEntity> createDefaultItems(Context context) {
        List<PopArticleItemEntity> entities = new ArrayList<>();
        entities.add(new PopArticleItemEntity(context.getString(R.string.zan), R.drawable.pop_good, 0));
        entities.add(new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));
        if (canComment) {
            entities.add(new PopArticleItemEntity(context.getString(R.string.share), R.drawable.pop_share, 2));
            entities.add(new PopArticleItemEntity(context.getString(R.string.comment), R.drawable.pop_comment, 3));
        }
        if (showTextSize) {
            entities.add(new PopArticleItemEntity(context.getString(R.string.change_textsize), R.drawable.pop_fontsize, 4));
        } else {
            entities.add(new PopArticleItemEntity(context.getString(R.string.change_download), R.drawable.pop_down, 4));
        }
        entities.add(new PopArticleItemEntity(context.getString(R.string.change_screen_light), R.drawable.pop_light, 5));
        return entities;
    }

}
