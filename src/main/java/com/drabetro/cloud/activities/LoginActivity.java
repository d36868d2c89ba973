/*
 * Signs a member in with name and password through CTMediaCloudRequest.login. On success it stores
 * the returned account info with AccountUtils, then posts a LoginAccountEntity on the default
 * EventBus carrying the loginType the opener passed, so subscribers can tell which action the
 * sign-in was for. After that the screen finishes. The pending request is kept so it can be
 * cancelled when the screen is destroyed.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * The login screen, standing in for the sign-in service: a member signs in with name and password
 * against the CMS server's member call. The account is stored, a LoginAccountEntity carrying the
 * reason the screen was opened for is posted, and the screen closes.
 */
public class LoginActivity extends BaseActivity {
    private EditText nameEdit;
    private EditText passwordEdit;
    private LoginType loginType;
    private OpenCmsClient loginClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This is null when the opener passed no loginType, and the posted event then carries
        // null.
        loginType = (LoginType) getIntent().getSerializableExtra("loginType");
    }

    @Override
    protected void initView() {
        nameEdit = findView(R.id.login_name);
        passwordEdit = findView(R.id.login_password);
        findView(R.id.login_button).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        // The name is trimmed but the password is not, so leading or trailing spaces count as part
        // of it.
        String password = passwordEdit.getText().toString();
        // If either field is empty, a toast is shown and no request is sent.
        if (name.isEmpty() || password.isEmpty()) {
            showToast(R.string.login_empty);
            return;
        }
        // Each tap sends a new request and overwrites loginClient, so only the latest request is
        // cancelled in onDestroy.
        loginClient = CTMediaCloudRequest.getInstance().login(name, password, SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity entity) {
                // The account is stored before the event is posted, so subscribers that read
                // AccountUtils already see the new member.
                AccountUtils.setAccountEntity(LoginActivity.this, entity.getInfo());
                LoginAccountEntity event = new LoginAccountEntity();
                event.isSuccess = true;
                event.loginType = loginType;
                EventBus.getDefault().post(event);
                finishActi(LoginActivity.this, 1);
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the outstanding login request so that its callbacks do not act on the closed
        // screen.
        cancelApiRequest(loginClient);
    }
}
