/*
 * Sets up two fragments in a ViewPager through ConsultFragmentAdapter, with two tab labels kept in
 * step with it. A tab tap moves the pager, and every page change recolors the tabs. Page 0 holds
 * the asked questions and page 1 the followed ones, and both receive the same arguments bundle.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.adapter.ConsultFragmentAdapter;
import com.drabetro.cloud.consult.fragment.ConsultMyAttentionFragment;
import com.drabetro.cloud.consult.fragment.ConsultMyQuestionFragment;
import com.drabetro.cloud.views.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in member's consult in two pages: the questions asked, with their answers, and the
 * questions followed. Both pages get the start data (extra startData).
 */
public class MyConsultTwoActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView questionTab, attentionTab;

    @Override
    protected int getLayoutId() {
        return R.layout.my_consult_two_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.consult_mine);
        questionTab = findView(R.id.my_question_tab);
        attentionTab = findView(R.id.my_attention_tab);
        questionTab.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        Bundle bundle = new Bundle();
        // The start data is passed through untouched; if the extra is absent, both pages get null
        // under the startData key.
        bundle.putSerializable("startData", getIntent().getSerializableExtra("startData"));
        List<Fragment> pages = new ArrayList<>();
        pages.add(new ConsultMyQuestionFragment());
        pages.add(new ConsultMyAttentionFragment());
        // One Bundle instance is set as the arguments of both pages.
        for (Fragment page : pages) {
            page.setArguments(bundle);
        }
        ConsultFragmentAdapter adapter = new ConsultFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(pages);
        viewPager = findView(R.id.my_consult_vp);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Colors the tabs for the first page here, since the pager does not report its initial
        // page to the listener.
        onPageSelected(0);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the question tab goes to page 1, so only the two tabs may use this
        // listener.
        viewPager.setCurrentItem(v.getId() == R.id.my_question_tab ? 0 : 1);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab takes the app's theme color and the other one the plain dark grey.
        int theme = ActivityUtils.getThemeColor(this);
        int plain = getResources().getColor(R.color.color_333333);
        questionTab.setTextColor(position == 0 ? theme : plain);
        attentionTab.setTextColor(position == 1 ? theme : plain);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
