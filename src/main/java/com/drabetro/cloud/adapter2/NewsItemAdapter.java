package com.drabetro.cloud.adapter2;

import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoader2;

import java.util.List;

/**
 * Rows are bound by the convert override below; the layout id passed in must contain
 * img_view, img_img, vidio_img, content_tv, time_tv and history_time_tv.
 */
public class NewsItemAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {

    public NewsItemAdapter(int layoutResId, List<NewItem> data) {
        super(layoutResId, data);
    }

    // 绑定每一项的数据
    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        // A null or empty thumb skips image loading, and vidio_img is then left untouched for this
        // row.
        if (item.getThumb() == null || "".equals(item.getThumb())) {
            helper.setGone(R.id.img_view, true);

        } else {
            helper.setGone(R.id.img_view, false);
            ImageLoader2.load(getContext(), item.getThumb(), (ImageView) helper.getView(R.id.img_img));

            // Only appid 4 shows vidio_img; every other value hides it.
            if (item.getAppid() == 4) {
                helper.setGone(R.id.vidio_img, false);
            } else {
                helper.setGone(R.id.vidio_img, true);
            }
        }
        helper.setText(R.id.content_tv, item.getTitle());
        helper.setText(R.id.time_tv, item.getCreated());
        helper.setText(R.id.history_time_tv, item.getPv() + "");
    }
}
