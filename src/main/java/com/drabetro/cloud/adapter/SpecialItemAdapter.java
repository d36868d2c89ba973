package com.drabetro.cloud.adapter;

import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * Binds each NewItem into special_b_a_item. The title goes into txt_name, and textColor is passed
 * to setTextColor for the same view. Glide loads the thumbnail into iv_thumb through a bitmap transform.
 */
public class SpecialItemAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {

    int textColor;

    public SpecialItemAdapter(int textColor, List<NewItem> items) {
        super(R.layout.special_b_a_item, items);
        this.textColor = textColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        helper.setText(R.id.txt_name, item.getTitle()).setTextColor(R.id.txt_name, textColor);
        Glide.with(getContext()).load(item.getThumb())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) helper.getView(R.id.iv_thumb));
    }
}
