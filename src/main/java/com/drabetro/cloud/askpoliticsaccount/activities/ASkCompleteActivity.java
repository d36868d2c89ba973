/*
 * Shows the screen after a question is submitted, saves a flag through XmlUtils, and offers two
 * exits. The title's back control always opens the home activity with an "ask" extra. The consult
 * button does the same only when the activity was started with the "weizhen" extra set to
 * "weizhen"; otherwise it just closes.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.mob.MobSDK;

public class ASkCompleteActivity extends BaseActivity {
    private TextView consultButton;
    private String entryFlag;	// Entry flag passed with the "weizhen" extra

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to "" when the extra is absent, so the comparison in onClick never sees null.
        entryFlag = getIntent().getStringExtra("weizhen") != null ? getIntent().getStringExtra("weizhen") : "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_complet_activity;
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);
        View view = titleView.findViewById(R.id.title_left);
        view.setOnClickListener(this);

        consultButton = findViewById(R.id.back_to_consult);
        consultButton.setOnClickListener(this);

        // Stores the "askstatement" key with the same string as its value each time the view is
        // built.
        XmlUtils.getInstance(activity).saveKey("askstatement", "askstatement");
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left://return to the home page
                Intent imap = new Intent(this, HomeAppFiveActivity.class);
                imap.putExtra("ask", "ask");
                startActivity(imap);
                finish();
                // The transition animation is requested after finish(), using the SDK's context
                // and animation type 1.
                AnimationUtil.setActivityAnimation(MobSDK.getContext(), 1);
                break;
            case R.id.back_to_consult:
                // A "weizhen" entry returns to the home activity with the "ask" extra; any other
                // entry just closes, which goes back to whatever started this screen.
                if ("weizhen".equals(entryFlag)) {
                    Intent tent = new Intent(this, HomeAppFiveActivity.class);
                    tent.putExtra("ask", "ask");
                    startActivity(tent);
                    finish();
                }

                else {
                    finish();

                }

                break;
        }
    }

}
