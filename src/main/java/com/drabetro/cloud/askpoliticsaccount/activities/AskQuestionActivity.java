/*
 * Drives a three-step question wizard in a view pager: pick the department and area, write the
 * question, then submit it. Tab labels above the pager mirror the current step. Intent extras read
 * in initData are copied into argument bundles for the step fragments in afterViewInit, so
 * initData must run first. For a follow-up question ("zhuiwen") the department step is dropped,
 * which shifts every pager position down by one. selectTab, onClick, onPageSelected and
 * advanceIfValid therefore translate between pager positions and step numbers 0–2. The fragments
 * report back through the listener methods, and onSubmitStateChanged moves the pager forward and
 * toggles the submit tab.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.fragments.AskSelectDepFragment;
import com.drabetro.cloud.askpoliticsaccount.fragments.FillQuestionFragment;
import com.drabetro.cloud.askpoliticsaccount.fragments.SubmitQuestionFragment;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.adapter.ConsultFragmentAdapter;
import com.drabetro.cloud.consult.listener.SubmitStateListener;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class AskQuestionActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, SubmitStateListener {

    private SlideViewPager viewPager;
    private TitleView titleView;
    private TextView departmentButton;
    private TextView questionButton;
    private TextView submitButton;
    private TextView leftButton;


    private AskSelectDepFragment departmentFragment;// Department and type/area selection page fragment
    private FillQuestionFragment fillFragment;// Question editing page fragment
    private SubmitQuestionFragment submitFragment;// Question submission page fragment
    private List<BaseFragment> fragments;

    private TextView separatorOne;
    private TextView separatorTwo;
    private String pid;
    private String followUpFlag;// Flag indicating if this is a follow-up question ('zhuiwen')


    private String deptName;// Department name
    private int deptId;// Department ID


    private String proId;// Province ID
    private String cityId;// City ID
    private String areaId;//Area ID


    private String deptTypeName;
    private String city;
    private String cityCode;
    private String cityName;
    private String areaName;

    private ConsultFragmentAdapter pagerAdapter;
    private String deptTypeId;
    private String questionType;
    private String areaKey;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each string extra defaults to "", so the followUpFlag.equals calls below never hit null;
        // dept_id defaults to 0.
        followUpFlag = getIntent().getStringExtra("zhuiwen") != null ? getIntent().getStringExtra("zhuiwen") : "";
        deptName = getIntent().getStringExtra("dept_name") != null ? getIntent().getStringExtra("dept_name") : "";//department name
        deptId = getIntent().getIntExtra("dept_id", 0);

        proId = getIntent().getStringExtra("proid") != null ? getIntent().getStringExtra("proid") : "";//province id
        cityId = getIntent().getStringExtra("cityid") != null ? getIntent().getStringExtra("cityid") : "";
        areaId = getIntent().getStringExtra("areaid") != null ? getIntent().getStringExtra("areaid") : "";

        pid = getIntent().getStringExtra("pid") != null ? getIntent().getStringExtra("pid") : "";

        deptTypeName = getIntent().getStringExtra("deptypeName") != null ? getIntent().getStringExtra("deptypeName") : "";
        city = getIntent().getStringExtra("city") != null ? getIntent().getStringExtra("city") : "";
        cityCode = getIntent().getStringExtra("cityID") != null ? getIntent().getStringExtra("cityID") : "";
        // The extra is read under the key "cityNmae" but passed to the department fragment as
        // "cityName".
        cityName = getIntent().getStringExtra("cityNmae") != null ? getIntent().getStringExtra("cityNmae") : "";

        areaName = getIntent().getStringExtra("areaName") != null ? getIntent().getStringExtra("areaName") : "";

        deptTypeName = getIntent().getStringExtra("deptypeName") != null ? getIntent().getStringExtra("deptypeName") : "";
        deptTypeId = getIntent().getStringExtra("deptypeID") != null ? getIntent().getStringExtra("deptypeID") : "";

        questionType = getIntent().getStringExtra("type") != null ? getIntent().getStringExtra("type") : "";
        areaKey = getIntent().getStringExtra("area") != null ? getIntent().getStringExtra("area") : "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_edit_select;
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);

        leftButton = findViewById(R.id.title_left);
        leftButton.setOnClickListener(this);

        // Here isFinish is false, so the call returns before touching the pager, which is only
        // assigned further down.
        advanceIfValid(false);// Only advances when passed true


        departmentButton = findView(R.id.select_department);
        departmentButton.setOnClickListener(this);

        questionButton = findView(R.id.fill_question);
        questionButton.setOnClickListener(this);

        submitButton = findView(R.id.submit_question);
        submitButton.setOnClickListener(this);

        separatorOne = findView(R.id.separator_one);
        separatorTwo = findView(R.id.separator_two);
        BgTool.setTextColorAndIcon(this, separatorOne, R.string.text_icon_scroll_right);
        BgTool.setTextColorAndIcon(this, separatorTwo, R.string.text_icon_scroll_right);

        viewPager = findView(R.id.view_pager);
        viewPager.setScanScroll(false);

        pagerAdapter = new ConsultFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Hides the department tab and its separator in follow-up mode, matching the pager that
        // afterViewInit builds without the department page.
        if (followUpFlag.equals("zhuiwen")) {//follow-up the question
            departmentButton.setVisibility(View.GONE);// Hide the department selection page button
            separatorOne.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {

        fragments = new ArrayList<>();


        departmentFragment = new AskSelectDepFragment();

        // The key sets differ per fragment: the department fragment gets "deptypeName",
        // "deptypeID", "cityName", "areaName", "type" and "area". The writing fragment gets
        // "deptype" and "city" instead. The submit fragment gets only the flag under "iszhuniwen"
        // and the pid.
        Bundle bundle = new Bundle();
        bundle.putString("zhuiwen", followUpFlag);//follow-up flag
        bundle.putString("dept_name", deptName);//put department name
        bundle.putInt("dept_id", deptId);// Department ID
        bundle.putString("proid", proId);// Province ID
        bundle.putString("cityid", cityId);// City ID
        bundle.putString("areaid", areaId);//pass area id
        bundle.putString("deptypeName", deptTypeName);
        bundle.putString("deptypeID", deptTypeId);

        bundle.putString("cityName", cityName);
        bundle.putString("areaName", areaName);

        bundle.putString("type", questionType);
        bundle.putString("area", areaKey);

        // The department fragment is built and given arguments even in follow-up mode, because
        // setCallback is called on it unconditionally below, though it is then left out of the
        // pager.
        departmentFragment.setArguments(bundle);

        if (!followUpFlag.equals("zhuiwen")) {//Determine if the question is a follow-up question
            fragments.add(departmentFragment);
        }

        fillFragment = new FillQuestionFragment();

        Bundle bundle1 = new Bundle();
        bundle1.putString("zhuiwen", followUpFlag);//follow-up flag "zhuiwen"
        bundle1.putString("dept_name", deptName);// department name
        bundle1.putInt("dept_id", deptId);// Department ID
        bundle1.putString("proid", proId);// Province ID
        bundle1.putString("cityid", cityId);// City ID
        bundle1.putString("areaid", areaId);// area id
        bundle1.putString("deptype", deptTypeName);// Department type name
        bundle1.putString("city", city);

        fillFragment.setArguments(bundle1);
        fragments.add(fillFragment);

        submitFragment = new SubmitQuestionFragment();

        Bundle bundle2 = new Bundle();
        bundle2.putString("iszhuniwen", followUpFlag);
        bundle2.putString("pid", pid);
        submitFragment.setArguments(bundle2);

        fragments.add(submitFragment);


        if (followUpFlag.equals("zhuiwen")) {

            viewPager.setCurrentItem(1);
            // selectTab takes a step number rather than a pager position; 1 is the writing step.
            selectTab(1);
        } else {
            viewPager.setCurrentItem(0);
            selectTab(0);
        }
        pagerAdapter.setFragments(fragments);

        // All three fragments report back to this activity; the department fragment is registered
        // even when it is not in the pager.
        departmentFragment.setCallback(this);
        fillFragment.setConsultListener(this);
        submitFragment.setStateListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_department://select department
                // This button is hidden in follow-up mode, so item 0 here is always the department
                // page.
                viewPager.setCurrentItem(0);
                break;
            case R.id.fill_question:
                // Without a department page, each step sits one position lower: writing is item 0
                // instead of 1, and submission is item 1 instead of 2.
                if (followUpFlag.equals("zhuiwen")) {
                    viewPager.setCurrentItem(0);// To question editing fragment (for follow-up)
                } else {
                    viewPager.setCurrentItem(1);// Navigate to question editing fragment (if not a follow-up)
                }
                break;
            case R.id.submit_question://to submission page fragment
                if (followUpFlag.equals("zhuiwen")) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(2);
                }
                break;
            case R.id.title_left:
                // Items 1 and 2 step back one page. On item 0 the activity closes through
                // finishActi with type 1.
                if (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                } else {
                    finishActi(this, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Highlight the selected tab
     */
    private void selectTab(int position) {

        // position is a step number (0 department, 1 writing, 2 submission). Exactly one tab is
        // highlighted and the other two are dimmed; values outside 0–2 leave all three tabs
        // unchanged.
        if (position == 0) {
            highlightTab(departmentButton);
            dimTab(questionButton);
            dimTab(submitButton);
        } else if (position == 1) {
            dimTab(departmentButton);
            highlightTab(questionButton);
            dimTab(submitButton);
        } else if (position == 2) {
            dimTab(departmentButton);
            dimTab(questionButton);
            highlightTab(submitButton);
        }
    }


    private void highlightTab(TextView view) {
        // Selected tabs use a fixed red and bold; dimTab restores the grey color resource and
        // normal weight.
        view.setTextColor(Color.parseColor("#EB5A5A"));
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }


    private void dimTab(TextView view) {
        view.setTextColor(getResources().getColor(R.color.color_999999));
        view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The keyboard is closed on every page change, so it does not stay open over the next
        // step.
        closeKeyboard();

        // Follow-up pages start at the writing step, so pager position 0 maps to tab 1 and
        // position 1 maps to tab 2.
        if (followUpFlag.equals("zhuiwen")) {

            selectTab(position + 1);
        } else {
            selectTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title back button: on items 1 or 2 the key is consumed and the pager steps
        // back one page. On item 0 it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSubmitStateChanged(boolean isFinish) {
        // A finished step advances first. The submit tab is then made unclickable only while the
        // pager shows item 1 and the step is not finished. It is clickable in every other case,
        // including when viewPager is still null.
        advanceIfValid(isFinish);
        if (viewPager != null && viewPager.getCurrentItem() == 1 && !isFinish) {
            submitButton.setClickable(false);
        } else {
            submitButton.setClickable(true);
        }
    }

    /**
     * Turns the pager position into a step number, adding 1 in follow-up mode. From step 0 it
     * moves straight to the next page. From step 1 it registers two listeners on the writing
     * fragment that move the pager to index + 1 when an upload finishes or filling completes.
     * Example: not a follow-up, pager on item 1, index 1, so either callback sets item 2, the
     * submission page. Step 2, or isFinish false, does nothing.
     */
    private void advanceIfValid(boolean isFinish) {
        if (isFinish) {
            int index;
            if (followUpFlag.equals("zhuiwen")) {
                index = viewPager.getCurrentItem() + 1;
            } else {
                index = viewPager.getCurrentItem();
            }
            // Follow-up indexes start at 1, so step 0 can only come from the full three-page
            // pager.
            if (index == 0 && !followUpFlag.equals("zhuiwen")) {
                viewPager.setCurrentItem(index + 1);
            } else if (index == 1) {
                // index is captured by both anonymous listeners, so they move the pager relative
                // to the position at the time of this call, not the time of the callback.
                fillFragment.setUploadDoneListener(new FillQuestionFragment.UploadDoneListener() {
                    @Override
                    public void onUploadDone() {
                        viewPager.setCurrentItem(index + 1);
                    }
                });
                fillFragment.setFillCompleteListener(new FillQuestionFragment.FillCompleteListener() {
                    @Override
                    public void onComplete() {
                        viewPager.setCurrentItem(index + 1);
                    }
                });
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
