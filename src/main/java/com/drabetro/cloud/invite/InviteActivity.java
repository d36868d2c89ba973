/*
 * Builds the member's invitation link from the web address in the cached start-up config and the
 * member id. It shows the link under the title from the "name" extra, and shares it when the share
 * control is tapped. The link field is set in initData and read by initView and onClick, so both
 * rely on initData having run first.
 */
package com.drabetro.cloud.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;

/**
 * The invite module (extra "name" as its title): the member's invitation link to the app's web
 * pages, shared to a platform of the member's choice.
 */
public class InviteActivity extends BaseFragmentActivity {
    private String link;

    @Override
    protected int getLayoutId() {
        return R.layout.menus_invite_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(this);
        // If any level of the config is missing, the domain is empty and the link becomes the bare
        // path, e.g. "/invite?memberid=42" for member 42.
        String domain = start != null && start.getConfig() != null && start.getConfig().getDomain() != null
                ? start.getConfig().getDomain().getWapurl() : "";
        link = domain + "/invite?memberid=" + AccountUtils.getMemberId(this);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.invite_title_view)).setTitle(getIntent().getStringExtra("name"));
        ((TextView) findView(R.id.invite_link)).setText(link);
        findView(R.id.invite_share).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        ShareSDKUtils.showShare(this, 0, null, getString(R.string.menus_invite_text), link, null, getIntent().getStringExtra("name"));
    }
}
