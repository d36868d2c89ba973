/*
 * Pages through a list of image addresses in a ViewPager, one full-size ImageView per page, with a
 * "n/total" label kept in step with the page shown. initData must read photoList before initView,
 * because the pager adapter and the label both read its size. Each page's click goes to onClick,
 * which closes the screen.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;

import java.util.ArrayList;

/**
 * Shows the images of the extra "photoList" one per page, from the page "index" on, with the
 * page's number; a tap closes it. "appid" names the module that opened it.
 */
public class PicPreviewActivity extends BaseFragmentActivity {
    /**
     * Read once in initData and must be present, since getCount and showIndex read its size.
     */
    private ArrayList<String> photoList;
    private TextView indexText;

    @Override
    protected int getLayoutId() {
        return R.layout.pic_preview_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoList = getIntent().getStringArrayListExtra("photoList");
    }

    @Override
    protected void initView() {
        indexText = findView(R.id.pic_preview_index);
        ViewPager pager = findView(R.id.pic_preview_pager);
        // Each page is the ImageView itself, so instantiateItem returns it as the page's key and
        // isViewFromObject compares by identity; destroyItem takes that same view out of the
        // pager.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(PicPreviewActivity.this);
                image.setOnClickListener(PicPreviewActivity.this);
                imageLoader.displayImage(photoList.get(position), image, ImageOptionsUtils.getListOptions(0));
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The label is also set directly. setCurrentItem to the page already current (0) raises no
        // onPageSelected, so the label would otherwise stay blank. Example: index 2 with five
        // photos shows "3/5".
        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        indexText.setText((position + 1) + "/" + photoList.size());
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
