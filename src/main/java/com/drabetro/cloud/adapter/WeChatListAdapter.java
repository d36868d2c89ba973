/*
 * Builds one list row per article item, reusing convertView when the list supplies one and
 * inflating the row layout otherwise. Each call fills the head image, name, time and content text.
 * It also sets a click listener that opens LinkActivity on the item's url, with the account name
 * as title.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TwoWeiEntity;

import java.util.List;

/**
 * 微信列表适配器: one row per article (account icon and name, time, title); a tap opens the
 * article's page.
 */
public class WeChatListAdapter extends BaseListAdapter<TwoWeiEntity.MetaData> {

    public WeChatListAdapter(Context context, List<TwoWeiEntity.MetaData> list) {
        setItems(context, list);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching keeps the row's layout params, while the
            // list adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.wechat_listview_item, parent, false);
        }
        // Final so that the click listener below can capture the item of this position.
        final TwoWeiEntity.MetaData item = items.get(position);
        imageLoader.displayImage(item.getIcon(), (ImageView) convertView.findViewById(R.id.wechat_head), ImageOptionsUtils.getHeadOptions());
        ((TextView) convertView.findViewById(R.id.wechat_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.wechat_time)).setText(item.getTime());
        ((TextView) convertView.findViewById(R.id.wechat_content)).setText(item.getContent());
        // A new listener is set on every call, so a recycled row opens the article it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LinkActivity.class);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("title", item.getName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
