/*
 * Binds PlatformDetailEntity items to rows of a caller-chosen layout through BaseQuickAdapter's
 * convert callback, setting the account name text and loading the avatar into platform_img with
 * ImageLoader2.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageLoader2;

import java.util.List;

public class PlatformDetailAdapter extends BaseQuickAdapter<PlatformDetailEntity, BaseViewHolder> {

    /**
     * layoutResId must contain the platform_name and platform_img views that convert looks up.
     */
    public PlatformDetailAdapter(int layoutResId,
                                 List<PlatformDetailEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlatformDetailEntity item) {
        helper.setText(R.id.platform_name, item.getAccountName());
        ImageView view = helper.getView(R.id.platform_img);
		ImageLoader2.load(getContext(), item.getAvatar(), view);
    }
}
