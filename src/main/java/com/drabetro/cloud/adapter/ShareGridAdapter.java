/*
 * Builds a fixed list of share targets for a grid and draws each as an icon with a label. The list
 * is decided once, in the constructor. Platform entries appear only for the platforms ShareSDK
 * returns, an entry of type 6 is always added, and a type 7 entry is added when requested;
 * setCollected can flip that type 7 entry later. getItemView reuses cells through a
 * ShareViewHolder kept in the view's tag.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseListAdapter<ShareModuleEntity> {

    /**
     * The download flag only decides whether the type 7 entry is added.
     */
    public ShareGridAdapter(Context context, boolean download) {
        buildItems(context, download);
    }

    /**
     * Entries keep a fixed order: WeChat, Moments, Weibo, QQ and QZone (types 1 to 5), each only
     * when ShareSDK.getPlatform returns non-null for it, then type 6, then type 7 when download is
     * true. With no platforms available and download false, the grid holds just the type 6 entry.
     */
    private void buildItems(Context context, boolean download) {
        List<ShareModuleEntity> items = new ArrayList<>();
        if (ShareSDK.getPlatform(Wechat.NAME) != null) {
            items.add(new ShareModuleEntity(1));
        }
        if (ShareSDK.getPlatform(WechatMoments.NAME) != null) {
            items.add(new ShareModuleEntity(2));
        }
        if (ShareSDK.getPlatform(SinaWeibo.NAME) != null) {
            items.add(new ShareModuleEntity(3));
        }
        if (ShareSDK.getPlatform(QQ.NAME) != null) {
            items.add(new ShareModuleEntity(4));
        }
        if (ShareSDK.getPlatform(QZone.NAME) != null) {
            items.add(new ShareModuleEntity(5));
        }
        items.add(new ShareModuleEntity(6));
        if (download) {
            items.add(new ShareModuleEntity(7));
        }
        this.context = context;
        this.items = items;
    }

    /**
     * Changes only the first type 7 entry. When there is none, nothing changes, but the grid is
     * still told to redraw.
     */
    public void setCollected(boolean collected) {
        for (ShareModuleEntity shareModuleEntity : items) {
            if (shareModuleEntity.type == 7) {
                shareModuleEntity.isCollected = collected;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ShareViewHolder viewHolder = null;
        // A recycled view without a tag is treated as new and inflated again, so every cell in use
        // carries a holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.five_share_gridview_item, parent, false);
            // Each cell is a quarter of the screen width, rounded down; a 1080 px wide screen
            // gives 270 px cells.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context) / 4, AbsListView.LayoutParams.WRAP_CONTENT));
            viewHolder = new ShareViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareViewHolder) convertView.getTag();
        }
        viewHolder.bind(items.get(position));
        return convertView;
    }

    private class ShareViewHolder {
        TextView iconView;
        TextView textView;

        ShareViewHolder(View view) {
            iconView = (TextView) view.findViewById(R.id.share_image);
            textView = (TextView) view.findViewById(R.id.share_text);
        }

        /**
         * Drawable and label come from the entity. For type 7 the icon is then drawn again from
         * the collected flag, so the same cell can switch between the collected and uncollected
         * look.
         */
        void bind(ShareModuleEntity item) {
            iconView.setBackgroundResource(item.drawableId);
            textView.setText(item.textId);
            if (item.type == 7) {
                int resId = item.isCollected ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected;
                // A collected entry uses the theme colour; an uncollected one uses color_333333.
                int textColor = item.isCollected ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_333333);
                BgTool.setTextColorAndIcon(context, iconView, resId, textColor, false);
                // The colour is set again on the icon view after BgTool has applied the icon.
                iconView.setTextColor(textColor);
            }
        }
    }
}
