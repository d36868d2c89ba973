/*
 * Grid adapter for goods entities. Each cell shows the name, the integral price, the inventory and
 * a thumbnail, and views are recycled through a holder in the tag. items, context and imageLoader
 * are inherited from BaseListAdapter. Every bind also resizes the thumbnail to half the screen
 * width with a 16:9 height.
 */
package com.drabetro.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.utils.ScreenUtils;

/**
 * 商品列表的适配器
 */

public class GoodsAdapter extends BaseListAdapter<GoodsEntity> {
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder gvh;
        if (convertView == null) {
            gvh = new GoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_item_gv, null);
            gvh.titleView = (TextView) convertView.findViewById(R.id.integarl_tv_title_gvitem);
            gvh.priceView = (TextView) convertView.findViewById(R.id.integarl_tv_price_gvitem);
            gvh.numOnSoldView = (TextView) convertView.findViewById(R.id.integarl_tv_num_onsold_gv_item);
            gvh.imageView = (ImageView) convertView.findViewById(R.id.integarl_iv_icon_gvitem);
            gvh.iconTextView = (TextView) convertView.findViewById(R.id.icon);
            convertView.setTag(gvh);
        } else {
            gvh = (GoodsViewHolder) convertView.getTag();
        }
        GoodsEntity goods = items.get(position);
        // For a null entity, text and image binding are skipped, so a recycled cell keeps what it
        // showed before; the resize below still runs.
        if (goods != null) {
            // Concatenating with "" turns the value into text, and a null name shows as "null".
            gvh.titleView.setText("" + goods.getName());
            gvh.priceView.setText("" + goods.getIntegral());
            // The inventory count is appended directly after the localized label string.
            gvh.numOnSoldView.setText(context.getString(R.string.inventory) + goods.getInventory());

            AppImageUtils.setNewsItemImage(context, goods.getThumb_url(), gvh.imageView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            imageLoader.displayImage(goods.getThumb_url(), gvh.imageView);
        }

        int screenWidth = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params = gvh.imageView.getLayoutParams();
        // Example: with a 1080 px screen and DIMEN_5DP resolving to 15 px, width = 540 - 15 = 525.
        // height = 540 * 9 / 16 = 303 in integer arithmetic.
        params.width = (int) ((screenWidth / 2) - context.getResources().getDimension(R.dimen.DIMEN_5DP));
        params.height = (screenWidth / 2) * 9 / 16;
        gvh.imageView.setLayoutParams(params);

        return convertView;
    }

    private class GoodsViewHolder {
        private TextView titleView;
        private TextView priceView;
        private ImageView imageView;
        private TextView numOnSoldView;
        private TextView iconTextView;
    }
}
