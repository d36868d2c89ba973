package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.fragment.PlatformMyAnswerFragment;
import com.drabetro.cloud.officialaccount.fragment.PlatformMyAnswerFragment2;
import com.drabetro.cloud.views.TitleView;

import androidx.fragment.app.Fragment;

/**
 * An official account's questions (extra accountid). Without a type, all of them as readers see
 * them (PlatformMyAnswerFragment); with one, as the member's own page lists them
 * (PlatformMyAnswerFragment2): "1" the account's questions, which its member may answer, else
 * the member's own questions.
 */
public class PlatformQaHomeActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.platform_qa_home_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.platform_qa_title);
        if (getSupportFragmentManager().findFragmentById(R.id.platform_qa_content) == null) {
            String type = getIntent().getStringExtra("type");
            Bundle bundle = new Bundle();
            bundle.putString("accountid", getIntent().getStringExtra("accountid"));
            bundle.putString("type", type);
            bundle.putBoolean("isLogin", AccountUtils.isLogin(this));
            Fragment fragment = type == null ? new PlatformMyAnswerFragment() : new PlatformMyAnswerFragment2();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.platform_qa_content, fragment).commit();
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
