package com.drabetro.cloud.wechatandweibo.activity;

import android.view.View;
import android.widget.EditText;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.views.TitleView;

/**
 * Finds Weibo posts ("type" 0) or WeChat articles ("type" 1) by the account's name: the list of
 * the type, filtered by the name typed in once search is tapped.
 */
public class WeiBoNameActivity extends WeiboPublicIDActivity {
    private EditText nameEdit;

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.twowei_list_title)).setTitle(type == 0 ? R.string.weibo_title : R.string.wechat_title);
        findView(R.id.twowei_search_layout).setVisibility(View.VISIBLE);
        nameEdit = findView(R.id.twowei_search_edit);
        findView(R.id.twowei_search_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.twowei_search_btn) {
            String name = nameEdit.getText().toString().trim();
            closeKeyboard();
            if (type == 0) {
                weiboFragment.setKeyword(name);
                weiboFragment.loadPage(true, 1);
            } else {
                weChatFragment.setKeyword(name);
                weChatFragment.loadPage(true, 1);
            }
        }
    }
}
