/*
 * Lets the user choose between the public and anonymous radio buttons, with the button matching
 * the boolean passed in already checked. Tapping either button returns the choice to the opener at
 * once and closes the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;

/**
 * How a report is filed: publicly, under the member's name, or anonymously (extra isPublic, the
 * choice so far); the choice is answered as "isPublic".
 */
public class BrokeEditTypeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broke_edit_type;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.broke_edit_type_title)).setTitle(R.string.broke_edit_type);
        // A missing extra defaults to true, so an opener that sends nothing starts with the public
        // button checked.
        boolean isPublic = getIntent().getBooleanExtra("isPublic", true);
        ((RadioButton) findView(isPublic ? R.id.broke_edit_type_public : R.id.broke_edit_type_anonymity)).setChecked(true);
        findView(R.id.broke_edit_type_public).setOnClickListener(this);
        findView(R.id.broke_edit_type_anonymity).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // Only two views have this listener, so the result is true for the public button and false
        // for the anonymity button.
        setResult(RESULT_OK, new Intent().putExtra("isPublic", v.getId() == R.id.broke_edit_type_public));
        finishActi(this, 1);
    }
}
