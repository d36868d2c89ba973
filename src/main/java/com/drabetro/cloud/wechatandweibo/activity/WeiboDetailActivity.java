/*
 * Shows a post's full text, taken from the intent's "text" extra, under a fixed title; initView
 * does both. The other base-class hooks are empty, so nothing is loaded and no click is handled. A
 * missing extra leaves the text empty.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;

/**
 * The whole text of a Weibo post, the extra "text".
 */
public class WeiboDetailActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.weibo_detail_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.weibo_detail_title)).setTitle(R.string.weibo_detail_title);
        ((TextView) findView(R.id.weibo_detail_text)).setText(getIntent().getStringExtra("text"));
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
