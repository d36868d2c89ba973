/*
 * Inflates its own layout and looks up the avatar, name and heat views once, in the constructor.
 * setData then fills them from a single NewItem on each bind, so a recycled row only needs another
 * setData call.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Bottom bar of an official account's news row: the account's avatar and name, and the heat.
 */
public class FiveJchBottemView extends LinearLayout {
    private final RoundImageView avatarView;
    private final TextView nameView;
    private final TextView hotView;

    public FiveJchBottemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.five_jch_bottem_view, this);
        // The casts rely on five_jch_bottem_view holding these ids with these types; if an id were
        // absent, the field would be null and setData would throw.
        avatarView = (RoundImageView) findViewById(R.id.jch_bottem_avatar);
        nameView = (TextView) findViewById(R.id.jch_bottem_name);
        hotView = (TextView) findViewById(R.id.jch_bottem_hot);
    }

    public void setData(RecyclerView recyclerView, NewItem item, RecyclerView.ViewHolder holder) {
        // The avatar loads asynchronously through the shared ImageLoader, using display options
        // from ImageOptionsUtils.
        ImageLoader.getInstance().displayImage(item.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(17));
        nameView.setText(item.getAccount_name());
        // The heat number is formatted into the platform_hot_num string resource.
        hotView.setText(getContext().getString(R.string.platform_hot_num, item.getHot_num()));
    }
}
