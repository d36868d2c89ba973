package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * A picture of a template-5 news row. The gallery's second and third pictures show the item's
 * second and third thumbnails, every other picture its thumbnail; without one it is hidden.
 */
public class FiveNewsItemCenterView extends ImageView {

    public FiveNewsItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RecyclerView recyclerView, NewItem item, RecyclerView.ViewHolder holder) {
        int index = getId() == R.id.news_item_gallery2 ? 1 : getId() == R.id.news_item_gallery3 ? 2 : 0;
        List<String> thumbs = item.getThumbs();
        String url = thumbs != null && thumbs.size() > index ? thumbs.get(index) : index == 0 ? item.getThumb() : null;
        setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            AppImageUtils.setNewsItemImage(getContext(), url, this, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_more_default_bg);
        }
    }
}
