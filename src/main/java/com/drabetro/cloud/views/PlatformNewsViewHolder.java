/*
 * Holds the views of one platform article row, found once in the constructor. bindData fills them
 * from a NewItem each time the row is bound. The title's read styling is left to ReadStatusHelper,
 * given the item's read flag. The thumbnail view is hidden when the item has no thumbnail URL.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Row of an official account's own article (appid 309): the account's avatar and name over the
 * title, grey once read, with the thumbnail beside it when there is one.
 */
public class PlatformNewsViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
    private final Context context;
    private final RoundImageView avatarView;
    private final TextView nameView;
    private final TextView titleView;
    private final ImageView thumbView;
    private final TextView hotView;

    public PlatformNewsViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        avatarView = (RoundImageView) view.findViewById(R.id.platform_news_avatar);
        nameView = (TextView) view.findViewById(R.id.platform_news_account);
        titleView = (TextView) view.findViewById(R.id.news_item_title);
        thumbView = (ImageView) view.findViewById(R.id.platform_news_thumb);
        hotView = (TextView) view.findViewById(R.id.platform_news_hot);
    }

    public void bindData(NewItem item) {
        ImageLoader.getInstance().displayImage(item.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(17));
        nameView.setText(item.getAccount_name());
        titleView.setText(item.getTitle());
        // Passes this item's read flag along with the title view, and the helper chooses the
        // styling.
        ReadStatusHelper.applyReadStatus(context, item.getIsReaded(), titleView);
        // Visibility is set on every bind in both directions, so a recycled row that showed a
        // thumbnail hides it for an item without one. A null or empty thumb counts as none.
        thumbView.setVisibility(TextUtils.isEmpty(item.getThumb()) ? View.GONE : View.VISIBLE);
        // The image is loaded only when there is a URL, so no load is started for a hidden view.
        if (!TextUtils.isEmpty(item.getThumb())) {
            ImageLoader.getInstance().displayImage(item.getThumb(), thumbView, ImageOptionsUtils.getListOptions(0));
        }
        // The hot count is formatted through a string resource, so the wording around the number
        // lives in resources.
        hotView.setText(context.getString(R.string.platform_hot_num, item.getHot_num()));
    }
}
