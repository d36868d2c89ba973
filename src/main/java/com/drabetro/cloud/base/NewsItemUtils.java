/*
 * Builds and recycles the rows of a ListView of news. The layout of each row is chosen from the
 * list mode and the item's thumbnail count. The view tag stores the row's holder under that
 * layout's id. Every call binds the item anew, so a recycled row drops the previous item's title,
 * read state, tag and pictures. The shorter overload passes Integer.MAX_VALUE as the mode; it
 * never equals MODE_TEXT, so each item's pictures choose its row.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.views.CmsRelativeLayout;

import java.util.List;

/**
 * Rows of the news lists (ListView): title, time, type tag and read state, with one thumbnail on
 * the right, or three thumbnails for an item that has at least three.
 */
public class NewsItemUtils {

    /**
     * List mode in which rows show titles only, without pictures.
     */
    public static final int MODE_TEXT = 1;

    public static View getNewsItemView(Context context, NewItem item, int position, View convertView, ViewGroup parent, ListView listView) {
        return getNewsItemView(context, item, position, Integer.MAX_VALUE, convertView, parent, listView);
    }

    /**
     * @param displayMode the list's mode: {@link #MODE_TEXT} draws rows without pictures; any
     *                    other value lets each item's pictures choose the row
     */
    public static View getNewsItemView(Context context, NewItem item, int position, int displayMode, View convertView, ViewGroup parent, ListView listView) {
        List<String> thumbs = item.getThumbs();
        boolean text = displayMode == MODE_TEXT;
        // Three or more thumbnails outside text mode take the three-picture layout, so an item
        // with 3 thumbs gets style8. One with 2 thumbs, or any item in text mode, gets style6 with
        // a single picture.
        int layout = !text && thumbs != null && thumbs.size() >= 3 ? R.layout.view_news_item_style8 : R.layout.view_news_item_style6;
        // Looking the tag up by layout id gives null when convertView was inflated with the other
        // layout, so that row is not reused and a fresh one is inflated.
        RowHolder holder = convertView == null ? null : (RowHolder) convertView.getTag(layout);
        if (holder == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = new RowHolder(convertView);
            convertView.setTag(layout, holder);
        }
        holder.bind(context, item, text);
        return convertView;
    }

    static class RowHolder {
        private final TextView title;
        private final TextView time;
        private final LinearLayout tagLayout;
        private final TextView tag;
        private final TextView icon;
        private final ImageView[] thumbs;

        RowHolder(View view) {
            title = (TextView) view.findViewById(R.id.news_item_title);
            time = (TextView) view.findViewById(R.id.news_item_time);
            tagLayout = (LinearLayout) view.findViewById(R.id.news_item_tag_icon);
            tag = (TextView) view.findViewById(R.id.news_item_tag);
            icon = (TextView) view.findViewById(R.id.news_item_icon);
            ImageView thumb = (ImageView) view.findViewById(R.id.news_item_thumb);
            // A layout with a single news_item_thumb gets a one-slot array; otherwise the three
            // numbered thumbnails are expected.
            thumbs = thumb != null ? new ImageView[]{thumb} : new ImageView[]{
                    (ImageView) view.findViewById(R.id.news_item_thumb1),
                    (ImageView) view.findViewById(R.id.news_item_thumb2),
                    (ImageView) view.findViewById(R.id.news_item_thumb3)};
            ((CmsRelativeLayout) view).setTextView(title);
        }

        void bind(Context context, NewItem item, boolean text) {
            title.setText(item.getTitle());
            ReadStatusHelper.applyReadStatus(context, item.getIsReaded(), title);
            time.setText(item.getTimepoint());
            // The tag views are optional; when the layout has no tag, ActivityUtils is not called.
            if (tag != null) {
                ActivityUtils.setNewsItemTag(context, tagLayout, tag, icon, item.getAppid());
            }
            for (int i = 0; i < thumbs.length; i++) {
                // One slot shows item.getThumb(). Three slots read thumbs 0 to 2 of getThumbs(),
                // which exist because style8 is only chosen for lists of at least three.
                String url = thumbs.length == 1 ? item.getThumb() : item.getThumbs().get(i);
                // Text mode or an empty URL hides the slot. The image is loaded only when the slot
                // ends up visible, so hidden slots start no request.
                thumbs[i].setVisibility(text || TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
                if (thumbs[i].getVisibility() == View.VISIBLE) {
                    AppImageUtils.setNewsItemImage(context, url, thumbs[i], ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_more_default_bg);
                }
            }
        }
    }
}
