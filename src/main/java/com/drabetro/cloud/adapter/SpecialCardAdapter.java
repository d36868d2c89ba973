/*
 * Binds each NewItem into special_b_b_item: the title and creation time in textColor, and a
 * thumbnail loaded by Glide with 4dp rounded corners. The thumbnail and the text block under it
 * are sized from the screen width on every bind, so both share one width.
 */
package com.drabetro.cloud.adapter;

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

public class SpecialCardAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {

    /**
     * Text colour for both title and time, fixed at construction.
     */
    int textColor;

    public SpecialCardAdapter(int textColor, List<NewItem> items) {
        super(R.layout.special_b_b_item, items);
        this.textColor = textColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        helper.setText(R.id.txt_title, item.getTitle()).setTextColor(R.id.txt_title, textColor)
                .setText(R.id.txt_time, item.getCreated()).setTextColor(R.id.txt_time, textColor);
        ViewGroup.LayoutParams lp = helper.getView(R.id.iv_thumb).getLayoutParams();
        // The width is 158/375 of the screen width, multiplied before dividing so that integer maths
        // keeps precision. The height keeps a 158:89 ratio. Example: 750 gives 316 × 178.
        lp.width = ScreenUtils.getScreenWidth(getContext()) * 158 / 375;
        lp.height = lp.width * 89 / 158;
        helper.getView(R.id.iv_thumb).setLayoutParams(lp);
        // The text block takes the thumbnail's width, and -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT, so its height follows its text.
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.ll_layout).getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(getContext()) * 158 / 375;
        layoutParams.height = -2;
        helper.getView(R.id.ll_layout).setLayoutParams(layoutParams);
        // The 4dp corner radius is converted to pixels for the screen density.
        Glide.with(getContext()).load(item.getThumb())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(getContext(), 4))))
                .into((ImageView) helper.getView(R.id.iv_thumb));
    }
}
