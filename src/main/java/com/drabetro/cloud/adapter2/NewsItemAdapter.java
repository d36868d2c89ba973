package com.drabetro.cloud.adapter2;

import android.widget.ImageView;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.c;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoader2;

import java.util.List;

/**
 * Rows are bound by the a(c, NewItem) override below; the layout id passed in must contain
 * img_view, img_img, vidio_img, content_tv, time_tv and history_time_tv.
 */
public class NewsItemAdapter extends b_2<NewItem, c> {

    public NewsItemAdapter(int layoutResId, List<NewItem> data) {
        super(layoutResId, data);
    }

    // 绑定每一项的数据
    @Override
    protected void a(c helper, NewItem item) {
        // A null or empty thumb skips image loading, and vidio_img is then left untouched for this
        // row.
        if (item.getThumb() == null || "".equals(item.getThumb())) {
            helper.b(R.id.img_view, false);

        } else {
            helper.b(R.id.img_view, true);
            ImageLoader2.load(b, item.getThumb(), (ImageView) helper.b(R.id.img_img));

            // Only appid 4 gets true for vidio_img; every other value gets false.
            if (item.getAppid() == 4) {
                helper.b(R.id.vidio_img, true);
            } else {
                helper.b(R.id.vidio_img, false);
            }
        }
        helper.a(R.id.content_tv, item.getTitle());
        helper.a(R.id.time_tv, item.getCreated());
        helper.a(R.id.history_time_tv, item.getPv() + "");
    }
}
