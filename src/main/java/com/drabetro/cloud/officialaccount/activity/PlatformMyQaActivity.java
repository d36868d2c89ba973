/*
 * Builds both tab fragments once in initData, wires the two tab labels in initView and shows the
 * answered tab in afterViewInit. Each tap swaps the content container to that tab's fragment and
 * recolours the labels. The same two fragment instances are reused on every switch. show reads the
 * fragment and label fields, so initData and initView must have filled them before afterViewInit
 * or onClick run.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.fragment.PlatformMyAnswerFragment2;
import com.drabetro.cloud.officialaccount.fragment.PlatformNoAnswerFragment;
import com.drabetro.cloud.views.TitleView;

/**
 * The signed-in member's questions to the official accounts: the answered ones
 * (PlatformMyAnswerFragment2 by the member) and, on the second tab, the unanswered ones, which the
 * member may take back (PlatformNoAnswerFragment).
 */
public class PlatformMyQaActivity extends BaseFragmentActivity {
    private TextView answeredTab;
    private TextView unansweredTab;
    /**
     * Created once in initData and kept for the activity's life, so switching tabs reuses these
     * instances rather than building new ones.
     */
    private Fragment answered;
    private Fragment unanswered;

    @Override
    protected int getLayoutId() {
        return R.layout.platform_qa_home_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        answered = new PlatformMyAnswerFragment2();
        Bundle bundle = new Bundle();
        // The answered list is always told the member is signed in; it is not read from the
        // account here. The unanswered fragment gets no arguments.
        bundle.putBoolean("isLogin", true);
        answered.setArguments(bundle);
        unanswered = new PlatformNoAnswerFragment();
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.platform_my_qa);
        // The layout is shared with PlatformQaHomeActivity, which never touches this row; only
        // this screen makes the tab row visible.
        findView(R.id.platform_qa_tabs).setVisibility(View.VISIBLE);
        answeredTab = findView(R.id.platform_answered_tab);
        unansweredTab = findView(R.id.platform_unanswered_tab);
        answeredTab.setOnClickListener(this);
        unansweredTab.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The first tab shown is the answered one, with its label in the theme colour.
        show(answered, answeredTab, unansweredTab);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.platform_answered_tab) {
            show(answered, answeredTab, unansweredTab);
        } else if (v.getId() == R.id.platform_unanswered_tab) {
            show(unanswered, unansweredTab, answeredTab);
        }
    }

    /**
     * Puts the fragment in the content container and marks selected in the theme colour and other
     * in the fixed grey, so exactly one label is highlighted at a time.
     */
    private void show(Fragment fragment, TextView selected, TextView other) {
        // replace removes whatever fragment the container holds and adds this one, so tapping the
        // already shown tab still runs a transaction with the same instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.platform_qa_content, fragment).commit();
        selected.setTextColor(ActivityUtils.getThemeColor(this));
        other.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
    }
}
