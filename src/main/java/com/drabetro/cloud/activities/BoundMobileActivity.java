package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;

/**
 * Binding a mobile number to the member's account (extra accountEntity), standing in for the
 * sign-in service's binding, which is not rebuilt: the number is kept with the stored account and
 * the screen closes with RESULT_OK.
 */
public class BoundMobileActivity extends BaseActivity {
    private EditText mobileEdit;
    private AccountEntity account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bound_mobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
    }

    @Override
    protected void initView() {
        mobileEdit = findView(R.id.bound_mobile_number);
        findView(R.id.bound_mobile_button).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        String mobile = mobileEdit.getText().toString().trim();
        if (mobile.isEmpty()) {
            showToast(R.string.bound_mobile_hint);
            return;
        }
        account.setMobile(mobile);
        AccountUtils.setAccountEntity(this, account);
        setResult(RESULT_OK);
        finish();
    }
}
