/*
 * Shows the ask statement with a title and an agree button. Agreeing starts AskQuestionActivity
 * with every extra this screen received, then finishes this screen so back does not return to the
 * statement.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;

/**
 * The statement an asker agrees to before a first question: agreeing opens AskQuestionActivity
 * with the extras this screen was given.
 */
public class AskStatementActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.ask_statement_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.ask_statement_title);
        // The activity itself is the click listener. onClick acts only on the agree button's id.
        findView(R.id.ask_statement_agree).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ask_statement_agree) {
            Intent intent = new Intent(this, AskQuestionActivity.class);
            // getExtras is null when the caller sent no extras, and in that case the copy is
            // skipped rather than passing null on.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
            finish();
        }
    }
}
