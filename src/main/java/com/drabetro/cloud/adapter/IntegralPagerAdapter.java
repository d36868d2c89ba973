/*
 * Builds the slide pages of a ViewPager carousel for the points store, one page per goods item. A
 * copy of the last item is placed before the first page and a copy of the first item after the
 * last page. loadItems inflates and fills every page up front and stores it in `views`. The
 * PagerAdapter callbacks only add those prebuilt views to the container and remove them from it. A
 * page click passes the item's index in the goods list to the listener, not the page index.
 */
package com.drabetro.cloud.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.views.TimeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 积分商城幻灯片适配器
 */
public class IntegralPagerAdapter extends PagerAdapter {
    /**
     * Holds the prebuilt pages in pager order. loadItems appends to this list, so call clearViews
     * before loading a new set, or the old pages stay in front of the new ones.
     */
    private List<View> views = new ArrayList<>();
    private Context context;
    private ItemClickListener listener;

    public IntegralPagerAdapter(Context context) {

        this.context = context;
    }

    public void clearViews() {
        if (views != null && views.size() != 0) {
            views.clear();
        }
    }

    /**
     * Page i shows the item at index i - 1, except for page 0 and the last page, which wrap
     * around. With 3 items, pages 0..4 show items 2, 0, 1, 2, 0. The list needs at least one item,
     * because page 0 reads index size - 1.
     */
    public void loadItems(List<GoodsEntity> items) {
        int i = 0;
        while (i < items.size() + 2) {
            int position = i - 1;
            if (i == 0) {
                position = items.size() - 1;
            } else if (i == items.size() + 1) {
                position = 0;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.integarl_item_recyclerview, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView num = (TextView) view.findViewById(R.id.num);
            TextView conversion = (TextView) view.findViewById(R.id.seckill_tv_price);
            TimeTextView timeTextView = (TimeTextView) view.findViewById(R.id.seckill_time_tv);
            TextView integrallogo1 = (TextView) view.findViewById(R.id.integarl_logo);
            TextView integrallogo2 = (TextView) view.findViewById(R.id.integarl_logo_2);
            TextView valuation = (TextView) view.findViewById(R.id.seckill_tv_price_original);
            ImageView imageView = (ImageView) view.findViewById(R.id.seckill_iv_icon);

            final GoodsEntity item = items.get(position);
            conversion.setText(item.getLimit_integral() + "");
            valuation.setText(item.getIntegral() + "");
            valuation.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中间添加横线
            integrallogo2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中间添加横线
            // The countdown is measured between two times that come with the item, `now_time` and
            // `off_time`. Both are parsed with this pattern, so the device clock plays no part.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long start = 0, end = 0;
            String nowTime = item.getNow_time();
            String endTime = item.getOff_time();
            if (endTime != null && nowTime != null) {
                try {
                    start = df.parse(nowTime).getTime();
                    end = df.parse(endTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // For example, now 10:00:00 and off 10:30:00 give 1,800,000 ms. If either time is
            // missing or fails to parse, both values stay 0 and the result is 0. An off time
            // already in the past gives a negative difference, which is clamped to 0. A zero
            // result sets the time but starts no countdown.
            long time = Math.max(end - start, 0);
            timeTextView.setTimes(time);
            if (time != 0) {
                timeTextView.startCountdown();//开始倒计时
            }
            AppImageUtils.setNewsItemImage(context, item.getThumb_url(), imageView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            name.setText(item.getName());
            num.setText(String.format(context.getString(R.string.inventory_number), item.getInventory()));
            // On a wrap-around page this is the index of the copied item. With 3 items, page 0
            // reports index 2 and the last page reports index 0.
            final int finalPosition = position;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(finalPosition);
                    }
                }
            });
            views.add(view);
            i++;
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The count includes the two wrap-around pages, so it is the item count plus 2.
        return views == null ? 0 : views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is looked up by position in `views`, not through the passed object. This relies
        // on `views` not having changed since the page was instantiated.
        ViewPager viewPager = (ViewPager) container;
        viewPager.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
