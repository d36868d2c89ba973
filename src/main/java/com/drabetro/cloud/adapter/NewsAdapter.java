/*
 * Binds NewItem entries into grid cells showing title, summary, thumbnail and optional "推荐" and
 * "自制" badges, and launches the news detail screen for a tapped position. The cell width is
 * computed once in the constructor from the screen width. setReadInfo has to run before openNews,
 * because openNews reads and appends to the read-id list and saves it under the menu id. The list
 * is held by reference, so ids added here are seen by whoever passed it in.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.navigation.ReadHistoryManager;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CircularCoverView;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsAdapter extends BaseListAdapter<NewItem> {

    /**
     * Half of the screen width left after subtracting a 30dp dimension, using integer division: a
     * 1080 px screen with DIMEN_30DP at 90 px gives (1080 - 90) / 2 = 495.
     */
    private int itemWidth;
    /**
     * Stored as given, not copied, and mutated by openNews.
     */
    private ArrayList<String> readIdList;
    private int menuId;
    private String pageSource;

    public NewsAdapter(Context context, String pageSource) {
        this.context = context;
        itemWidth = (ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP)) / 2;
        this.pageSource = pageSource;
    }

    public void setReadInfo(ArrayList<String> list, int menuId) {
        this.readIdList = list;
        this.menuId = menuId;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        NewItem newItem = items.get(position);
        // Also rebuilds when a recycled view carries a tag of some other type, so the cast in the
        // else branch cannot fail.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.readme_video_news_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //标题
        holder.titleView.setText(newItem.getTitle());
        holder.contentView.setText(newItem.getSummary());

        // Thumbnails load asynchronously through Universal Image Loader, using the list options
        // built for the argument 8.
        ImageLoader.getInstance().displayImage(newItem.getThumb(), holder.thumbView,
                ImageOptionsUtils.getListOptions(8));
        AbsListView.LayoutParams gridParams = new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (itemWidth * 9 / 16));
        // FIT_XY stretches the image to the view's bounds whatever its aspect ratio.
        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Only the value 1 shows a badge. Both branches set visibility, so a recycled cell never
        // keeps a badge that belonged to an earlier item.
        if (newItem.getRecommend() == 1) {
            holder.typeView.setText("推荐");
            holder.typeView.setVisibility(View.VISIBLE);
        } else {
            holder.typeView.setVisibility(View.GONE);
        }
        if (newItem.getEnablecopyright() == 1) {
            holder.originalTypeView.setText("自制");
            holder.originalTypeView.setVisibility(View.VISIBLE);
        } else {
            holder.originalTypeView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Adds the content id only if it is absent, so the list holds no duplicates and the history is
     * saved only when it changed. It then tags the item with pageSource and opens the detail
     * screen with the position and the full item list.
     */
    public void openNews(int position) {
        NewItem item = items.get(position);
        if (!readIdList.contains(item.getContentid())) {
            readIdList.add(item.getContentid());
            ReadHistoryManager.saveReadHistory(context, readIdList, menuId);
        }
        item.setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(context, position, items);
    }

    private class ViewHolder {
        ImageView thumbView;
        TextView typeView;
        TextView originalTypeView;
        TextView titleView;
        TextView contentView;
        CircularCoverView coverView;


        /**
         * The cast requires the inflated root of readme_video_news_item to be a CmsRelativeLayout,
         * which is then handed the title view.
         */
        ViewHolder(View convertView) {
            thumbView = (ImageView) convertView.findViewById(R.id.news_thumb);
            titleView = (TextView) convertView.findViewById(R.id.title);
            contentView = (TextView) convertView.findViewById(R.id.content_tv);
            coverView = (CircularCoverView) convertView.findViewById(R.id.cover_view);
            typeView = (TextView) convertView.findViewById(R.id.tv_type);
            originalTypeView = (TextView) convertView.findViewById(R.id.tv_type_yuanchuang);
            ((CmsRelativeLayout) convertView).setTextView(titleView);
        }
    }
}
