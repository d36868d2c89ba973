/*
 * A tap on the button sends the passed account's member id and the trimmed number from the edit
 * field to the bind call. On success, the returned account info replaces the stored account, the
 * number is answered with RESULT_OK and the screen closes. On failure, the server's message is
 * shown as a toast and the screen stays open. The pending request is held in client so onDestroy
 * can cancel it.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Binds a mobile number to the member's account (extra accountEntity): the number is saved on the
 * server and in the stored account, and answered as "mobile".
 */
public class BoundMobileActivity extends BaseActivity {
    private AccountEntity accountEntity;
    private EditText mobileEdit;
    private OpenCmsClient client;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bound_mobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This account is the only source of the member id sent in onClick.
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.bound_mobile_title)).setTitle(R.string.bound_mobile);
        mobileEdit = findView(R.id.bound_mobile_number);
        findView(R.id.bound_mobile_button).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // Final so the success callback answers exactly the number that was sent. No format check
        // is made here, so the server decides whether it is valid.
        final String mobile = mobileEdit.getText().toString().trim();
        // Each tap starts a new request and overwrites client, so only the latest request is the
        // one cancelled in onDestroy.
        client = CTMediaCloudRequest.getInstance().bindMobile(accountEntity.getMemberid(), mobile, SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity entity) {
                // The stored account becomes the info the server returns; it is not merely patched
                // with the number.
                AccountUtils.setAccountEntity(BoundMobileActivity.this, entity.getInfo());
                setResult(RESULT_OK, new Intent().putExtra("mobile", mobile));
                finishActi(BoundMobileActivity.this, 1);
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
        // Passes on the last request started in onClick; client is still null if the button was
        // never tapped.
        cancelApiRequest(client);
    }
}
