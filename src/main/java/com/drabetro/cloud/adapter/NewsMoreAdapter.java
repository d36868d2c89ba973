/*
 * Binds news items into rows of a BaseQuickAdapter list, each with a title, an optional thumbnail
 * loaded with Glide, and an info line built from the creation time, the source and the view count.
 */
package com.drabetro.cloud.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

public class NewsMoreAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {


    public NewsMoreAdapter(List<NewItem> data) {
        super(R.layout.special_more_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        helper.setText(R.id.txt_Title, item.getTitle());
        // Without a thumbnail the image view is hidden. This also keeps a recycled row from
        // showing the picture of an earlier item.
        if(!TextUtils.isEmpty(item.getThumb())){
            helper.setVisible(R.id.iv_Pic,true);
            Glide.with(getContext()).load(item.getThumb()).into((ImageView)helper.getView(R.id.iv_Pic));
        }else{
            helper.setVisible(R.id.iv_Pic,false);
        }
        // Parts that are empty are skipped. Created "A", source "B" and pv 5 give "A B 观看5", and
        // with neither created nor source the line is " 观看5".
        helper.setText(R.id.txt_Info,(!TextUtils.isEmpty(item.getCreated()) ? item.getCreated() : "") +
                (!TextUtils.isEmpty(item.getSource()) ?" " +item.getSource() : "") +
                " 观看"+item.getPv());
    }
}
