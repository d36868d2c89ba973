/*
 * Binds each NewItem into special_b_c_item: the title and creation time in textColor, and a
 * thumbnail loaded by Glide with 4dp rounded corners. The thumbnail is sized on every bind so two
 * fit side by side between the screen margins.
 */
package com.drabetro.cloud.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

import com.cmstopcloud.librarys.utils.DensityUtil;
import com.drabetro.cloud.utils.ScreenUtils;

public class SpecialThumbAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {

    /**
     * Text colour for both title and time, fixed at construction.
     */
    int textColor;

    public SpecialThumbAdapter(int textColor, List<NewItem> items) {
        super(R.layout.special_b_c_item, items);
        this.textColor = textColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        // A null or empty creation time is shown as an empty string.
        helper.setText(R.id.txt_title, item.getTitle()).setTextColor(R.id.txt_title, textColor)
                .setText(R.id.txt_time, TextUtils.isEmpty(item.getCreated()) ? "" : item.getCreated()).setTextColor(R.id.txt_time, textColor);
        ViewGroup.LayoutParams lp = helper.getView(R.id.iv_thumb).getLayoutParams();
        // Half of what remains of the screen width after two 15dp margins and one 7dp gap. The height
        // keeps a 169:95 ratio. Example at density 3 with 1080: (1080 − 90 − 21) / 2 = 484, giving
        // a height of 272.
        lp.width = (ScreenUtils.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) * 2 - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP)) / 2;
        // Integer maths truncates: 484 × 95 = 45980, and dividing by 169 gives 272.
        lp.height = lp.width * 95 / 169;
        helper.getView(R.id.iv_thumb).setLayoutParams(lp);
        // The 4dp corner radius is converted to pixels for the screen density.
        Glide.with(getContext()).load(item.getThumb())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(getContext(), 4))))
                .into((ImageView) helper.getView(R.id.iv_thumb));
    }
}
