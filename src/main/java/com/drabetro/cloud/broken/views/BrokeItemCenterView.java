package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;

import java.util.List;

/**
 * A picture of a report row. The gallery's second and third pictures show the report's second and
 * third media, every other picture its first; without one it is hidden.
 */
public class BrokeItemCenterView extends ImageView {

    public BrokeItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(BrokeItem item) {
        int index = getId() == R.id.broke_news_item_gallery2 ? 1 : getId() == R.id.broke_news_item_gallery3 ? 2 : 0;
        List<BrokeItem.Media> media = item.getDatas() == null ? null : item.getDatas().getMedia();
        String url = media != null && media.size() > index ? media.get(index).getUrl() : null;
        setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            AppImageUtils.setNewsItemImage(getContext(), url, this, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_more_default_bg);
        }
    }
}
