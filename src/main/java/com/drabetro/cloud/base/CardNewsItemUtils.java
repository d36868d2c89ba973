package com.drabetro.cloud.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * Rows of the card template: a card with a wide picture over the title, time and type tag. With
 * showCover a dark band lies under the title on the picture.
 */
public class CardNewsItemUtils {

    public static View getNewsItemView(Context context, NewItem item, View convertView, ViewGroup parent, int position,
                                       List<NewItem> items, ListView listView, boolean showCover, int columnCount) {
        NewsItemUtils.RowHolder holder = convertView == null ? null : (NewsItemUtils.RowHolder) convertView.getTag(R.layout.card_news_item);
        if (holder == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_news_item, parent, false);
            holder = new NewsItemUtils.RowHolder(convertView);
            convertView.setTag(R.layout.card_news_item, holder);
        }
        holder.bind(context, item, false);
        convertView.findViewById(R.id.news_item_cover).setVisibility(showCover ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
