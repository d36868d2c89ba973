package com.drabetro.cloud.wechatandweibo.activity;

import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.wechatandweibo.twowei.WeChatFragment;
import com.drabetro.cloud.wechatandweibo.twowei.WeiboFragment;

/**
 * An account's page: the extra "title" (the account's name) over the list of its Weibo posts
 * ("type" 0) or WeChat articles ("type" 1), the list filtered by the name. "id" is the account's.
 */
public class WeiboPublicIDActivity extends BaseFragmentActivity {
    protected int type;
    protected String title;
    protected WeiboFragment weiboFragment;
    protected WeChatFragment weChatFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.twowei_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.twowei_list_title)).setTitle(title);
    }

    @Override
    protected void afterViewInit() {
        if (type == 0) {
            weiboFragment = new WeiboFragment();
            weiboFragment.setKeyword(title);
        } else {
            weChatFragment = new WeChatFragment();
            weChatFragment.setKeyword(title);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.twowei_list_content, type == 0 ? weiboFragment : weChatFragment).commit();
    }

    @Override
    public void onClick(View v) {
    }
}
