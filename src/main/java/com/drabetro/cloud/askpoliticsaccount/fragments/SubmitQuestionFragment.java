/*
 * Collects the asker's name, phone number, optional SMS code and a question type, then submits a
 * question whose other parts are read from values stored earlier under keys through XmlUtils. On
 * start it loads the type list into the RecyclerView and asks the server whether mobile
 * verification is needed, showing or hiding the code row to match. One TextWatcher re-checks
 * completeness after every edit and every type pick, setting isNext and the next button's styling.
 * The next button submits only while isNext is true. A successful submission opens the completion
 * screen, finishes the host activity and clears the stored draft keys. onDestroy cancels pending
 * requests and the countdown handler.
 */
package com.drabetro.cloud.askpoliticsaccount.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.activities.ASkCompleteActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.ISneedMobilesEntity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.adapter.QuestionAreaAdapter;
import com.drabetro.cloud.consult.listener.SubmitStateListener;
import com.drabetro.cloud.consult.utils.SelectDialogUtil;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.cloud.consult.layoutmanager.AutoLayoutManager;
import com.drabetro.cloud.utils.LabelStyler;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.listener.RecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务问答提交问题
 *
 */

public class SubmitQuestionFragment extends BaseFragment {
    private TextView infoIcon;
    private EditText et_name;
    private EditText et_telephone;
    private EditText et_code;
    private RelativeLayout rlSend;
    /**
     * Handles for the four requests, kept so onDestroy can cancel whichever is still running.
     */
    private OpenCmsClient submitCall;
    private OpenCmsClient auditCall;
    private TextView send_code;
    private String name;
    private String telephone;
    private LinearLayout llSelectQuestionType;
    private RecyclerView questionRecyclerView;
    private QuestionAreaAdapter questionAreaSinaAdapter;
    /**
     * The currently selected type entry. It stays null until the user picks one, which keeps
     * isInfoComplete false.
     */
    private ConsultQuestionAreaEntity questionAreaEntity;
    private TextView nextstep;
    private String code;
    /**
     * Type id of the selected entry. The default 0 counts as no selection in isInfoComplete.
     */
    private int qtype;
    private OpenCmsClient sendmsgCall;
    /**
     * Seconds left in the resend countdown. It is set to 60 after a code is sent and lowered by
     * one each second through updataCode.
     */
    private int time;
    private final Handler codeHandler = new Handler();
    /**
     * True only while the form is complete. It gates submitInfo in onClick and is reset after each
     * press of the next button.
     */
    public boolean isNext;
    /**
     * Read from the arguments. The value zhuiwen marks a follow-up question, which hides the code
     * row and sends pid as the parent id.
     */
    private String iszhuniwen;
    private String pid;
    /**
     * 是否需要手机验证 0不需要1需要
     */
    private String mobile_audit;
    /**
     * Receives the completeness state when the tab resumes. It may be null, in which case nothing
     * is reported.
     */
    private SubmitStateListener listener;
    private OpenCmsClient getTypesCall;

    @Override
    protected int getLayoutId() {
        return R.layout.ask_submit_question_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Arguments are optional. Without them pid and iszhuniwen stay null, and the form behaves
        // as a normal, non-zhuiwen question.
        if (getArguments() != null) {
            pid = getArguments().getString("pid");
            iszhuniwen = getArguments().getString("iszhuniwen");
        }
    }

    @Override
    protected void initView(View rootView) {
        // 选择问题类型滚动区域
        llSelectQuestionType = findView(R.id.select_question_type);
        questionRecyclerView = findView(R.id.select_question_type_recycler_view);
        AutoLayoutManager autoLayoutManager = new AutoLayoutManager(currentActivity, false);
        questionRecyclerView.setLayoutManager(autoLayoutManager);
        questionAreaSinaAdapter = new QuestionAreaAdapter(currentActivity);
        // Change animations are turned off right after this, so the notifyDataSetChanged call on
        // each selection does not animate every item.
        questionRecyclerView.setAdapter(questionAreaSinaAdapter);
        ((SimpleItemAnimator) questionRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        infoIcon = findView(R.id.info_icon);
        BgTool.setTextColorAndIcon(currentActivity, infoIcon, R.string.text_icon_notice);
        infoIcon.setOnClickListener(this);
        et_name = findView(R.id.et_name);
        et_name.addTextChangedListener(mTextWatcher);
        et_telephone = findView(R.id.et_telephone);
        et_telephone.addTextChangedListener(mTextWatcher);
        et_code = findView(R.id.et_code);
        et_code.addTextChangedListener(mTextWatcher);
        send_code = findView(R.id.send_code);
        send_code.setOnClickListener(this);
        rlSend = findView(R.id.rl_send);
        nextstep = findView(R.id.nextstep);
        nextstep.setOnClickListener(this);
        // Starts in the inactive styling, the same as the watcher's incomplete branch, because
        // nothing has been entered yet.
        nextstep.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        LabelStyler.setFillColor((GradientDrawable) nextstep.getBackground(), Color.parseColor("#E6E6E6"));
        // Follow-up questions never show the code row. afterViewInit also skips getMobile for
        // them.
        if ("zhuiwen".equals(iszhuniwen)) {
            rlSend.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {
        questionAreaSinaAdapter.setOnItemClickListener(new RecyclerViewItemClickListener() {
            // Kept per listener so a repeat tap on the selected item is ignored and the previous
            // item can be deselected.
            int lastClickPosition = -1;

            @Override
            public void onItemClick(int position, View view) {
                if (position < 0) {
                    return;
                }
                if (lastClickPosition == position) {
                    return;
                }
                // The previous selection is cleared first so only one entry stays marked. For
                // example, tapping item 2 and then item 5 leaves only item 5 selected, with qtype
                // set to item 5's id.
                if (lastClickPosition != -1) {
                    questionAreaEntity = questionAreaSinaAdapter.getItem(lastClickPosition);
                    qtype = questionAreaEntity.getTypeid();
                    questionAreaEntity.setSelected(false);
                }
                questionAreaEntity = questionAreaSinaAdapter.getItem(position);
                qtype = questionAreaEntity.getTypeid();
                questionAreaEntity.setSelected(true);
                questionAreaSinaAdapter.notifyDataSetChanged();
                lastClickPosition = position;
                // Picking a type changes no text, so the watcher is called by hand to re-check
                // completeness. Its arguments are not used.
                mTextWatcher.onTextChanged(null, 0, 0, 0);
            }
        });
        // Types are fetched only when the adapter has no list yet, using the askkey value stored
        // in preferences.
        if (questionAreaSinaAdapter.getList() == null || questionAreaSinaAdapter.getList().size() <= 0) {
            String strType = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
            getQuestionType(strType);
        }
        String strType = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
        // Verification is asked for only when askkey is set and the question is not a follow-up.
        // Otherwise mobile_audit stays null and no code is required.
        if (!StringUtils.isEmpty(strType) && !"zhuiwen".equals(iszhuniwen)) {
            getMobile(strType);
        }
    }

    /***
     * 请求后台判断是否需要手机号验证
     */
    private void getMobile(String strType) {
        auditCall = CTMediaCloudRequest.getInstance().requestmaudit(strType, ISneedMobilesEntity.class, new CmsSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object data) {
                ISneedMobilesEntity result = (ISneedMobilesEntity) data;
                handleData(result);
            }

            private void handleData(ISneedMobilesEntity result) {
                if (result != null) {
                    // The flag is read from the nested app object of the response. A value of 1
                    // shows the code row, and any other value hides it.
                    ISneedMobilesEntity entity = result.app;
                    mobile_audit = entity.mobile_audit;
                    if ("1".equals(mobile_audit)) {
                        rlSend.setVisibility(View.VISIBLE);
                    } else {
                        rlSend.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure only shows a load-failed toast. The row keeps its current visibility
                // and mobile_audit is left unchanged.
                ToastUtils.show(SubmitQuestionFragment.this.getContext(), getString(R.string.load_fail));
            }
        });
    }

    private void getQuestionType(String strType) {
        getTypesCall = CTMediaCloudRequest.getInstance().requestType(strType, DepTypeEntity.class,
                new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object data) {
                        DepTypeEntity content = (DepTypeEntity) data;
                        handleData(content);
                    }

                    private void handleData(DepTypeEntity content) {
                        if (content != null) {
                            // Each server type becomes an adapter entry that carries its stypeid
                            // and stypename. For example, two server types give two selectable
                            // entries.
                            List<ConsultQuestionAreaEntity> mTypeList = new ArrayList<>();
                            List<DepTypeEntity> typeList = content.app;
                            for (int i = 0; i < typeList.size(); i++) {
                                ConsultQuestionAreaEntity consultQuestionAreaEntity = new ConsultQuestionAreaEntity();
                                DepTypeEntity deptype = typeList.get(i);
                                consultQuestionAreaEntity.setTypeid(deptype.stypeid);
                                consultQuestionAreaEntity.setName(deptype.stypename);
                                mTypeList.add(consultQuestionAreaEntity);
                            }
                            questionAreaSinaAdapter.setList(mTypeList);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(SubmitQuestionFragment.this.getContext(), getString(R.string.load_fail));
                    }
                });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Incomplete input clears isNext and applies the inactive colours. Complete input
            // applies the active colours and allows submission.
            if (!isInfoComplete()) {
                isNext = false;
                nextstep.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                LabelStyler.setFillColor((GradientDrawable) nextstep.getBackground(), Color.parseColor("#E6E6E6"));
            } else {
                nextstep.setTextColor(getResources().getColor(R.color.nnf_white));
                LabelStyler.setFillColor((GradientDrawable) nextstep.getBackground(), Color.parseColor("#EB5A5A"));
                isNext = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean isInfoComplete() {
        // The checks run in this order: a chosen type with a nonzero id, a non-blank trimmed name,
        // and a non-blank phone number. When mobile_audit is 1, a non-blank code is needed too.
        // The method also stores the trimmed name, telephone and code in fields as it goes.
        if (questionAreaEntity == null) {
            return false;
        }
        if (qtype == 0) {
            return false;
        }

        name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        telephone = et_telephone.getText().toString().trim();
        code = et_code.getText().toString().trim();
        if ("1".equals(mobile_audit)) {
            if (TextUtils.isEmpty(telephone)) {
                return false;
            }
            if (TextUtils.isEmpty(code)) {
                return false;
            }
        }
        if (TextUtils.isEmpty(telephone)) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_icon:
                SelectDialogUtil.showDialog(currentActivity,
                        currentActivity.getString(R.string.input_info_notice));
                break;
            case R.id.send_code:
                // Sending a code needs a phone number. The button is disabled before the request
                // so it cannot be tapped again while the request is waiting.
                if (StringUtils.isEmpty(et_telephone.getText().toString().trim())) {
                    ToastUtils.show(currentActivity, "请输入电话");
                    return;
                }
                String strType = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
                send_code.setEnabled(false);
                sendVerificationCode(strType);
                break;
            case R.id.nextstep:
                // isNext is cleared after every press, so a second tap does nothing until an edit
                // or a type pick makes the watcher set it again.
                if (isNext) {
                    submitInfo();
                }
                isNext = false;
                break;
            default:
                break;
        }
    }


    /**
     * 短信验证获取验证码
     */
    private void sendVerificationCode(String strType) {
        String mobile = et_telephone.getText().toString().trim();
        // The code is requested for the number as typed at this moment. Only the trimmed text is
        // sent, and no mobile-format check is done here.
        sendmsgCall = CTMediaCloudRequest.getInstance().requestSubsendmsg(strType, mobile, DepTypeEntity.class,
                new CmsSubscriber(getContext()) {
                    @Override
                    public void onSuccess(Object data) {
                        DepTypeEntity result = (DepTypeEntity) data;
                        handleData(result);
                    }

                    private void handleData(DepTypeEntity result) {
                        // A successful send starts a 60-second countdown. The response body is not
                        // used.
                        time = 60;
                        updataCode();
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                        // On failure the button is enabled again so the user can retry.
                        send_code.setEnabled(true);
                        send_code.setTextColor(getResources().getColor(R.color.color_2589ff));
                    }
                });
    }

    //验证码倒计时，结束后恢复可点击
    private void updataCode() {
        // Re-posts itself every 1000 ms while time is positive. Starting from 60 it shows 60, 59
        // and so on down to 1. When time reaches 0 it enables the button again and restores its
        // label and colour.
        if (time > 0) {
            send_code.setText(String.format(currentActivity.getResources().getString(R.string.after_seconds_reacquire), time));
            send_code.setEnabled(false);
            //延迟操作，1秒
            codeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    --time;
                    updataCode();
                }
            }, 1000);

        } else {
            send_code.setEnabled(true);
            send_code.setTextColor(currentActivity.getResources().getColor(R.color.color_0a78cd));
            send_code.setText(R.string.get_verification_code);
        }
    }

    /**
     * 提交信息
     */
    public void submitInfo() {
        String telephone = et_telephone.getText().toString().trim();
        // The number must pass StringUtils.isMobileNO even when it is not empty. A failed check
        // only shows a toast and sends nothing.
        if (!StringUtils.isMobileNO(telephone)) {
            ToastUtils.show(currentActivity, "请输入正确手机号");
            return;
        }
        String strType = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");

        // Department, title, content, the secede flag and the source come from values stored
        // earlier under these keys. Missing values default to 0 or an empty string.
        int office_id = XmlUtils.getInstance(currentActivity).getKeyIntValue("select_dept_id", 0);
        String office_name = XmlUtils.getInstance(currentActivity).getKeyStringValue("select_dept_name", "");
        String office_area = XmlUtils.getInstance(currentActivity).getKeyStringValue("selectdep_area", "");
        String tittle = XmlUtils.getInstance(currentActivity).getKeyStringValue("fill_tittle", "");
        String content = XmlUtils.getInstance(currentActivity).getKeyStringValue("fill_content", "");
        int secede = XmlUtils.getInstance(currentActivity).getKeyIntValue("fill_secede", 0);
        String src = XmlUtils.getInstance(currentActivity).getKeyStringValue("fill_src", "");
        int typeid = qtype;
        //提交问题的用户名
        String uname = et_name.getText().toString().trim();
        String mobile = et_telephone.getText().toString().trim();
        // pid1 stays 0 for a new question. Only a zhuiwen follow-up with a non-empty pid sends
        // that id, parsed as an integer.
        int pid1 = 0;
        if ("zhuiwen".equals(iszhuniwen)) {
            if (!StringUtils.isEmpty(pid)) {
                pid1 = Integer.valueOf(pid);
            }
        }
        //验证码
        String  vcode= et_code.getText().toString().trim();
        // vcode is sent even when no code is required. In that case it holds whatever the field
        // contains, possibly an empty string.
        submitCall = CTMediaCloudRequest.getInstance().requestSub(src, strType,
                tittle, content, typeid, office_id, office_name, uname, secede, mobile, office_area, pid1, vcode,DepTypeEntity.class,
                new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object data) {
                        DepTypeEntity result = (DepTypeEntity) data;
                        handleData(result);
                    }

                    private void handleData(DepTypeEntity result) {
                        // On success the completion screen opens and the host activity finishes.
                        // The stored draft keys are then removed so the next question starts
                        // empty, while askkey is kept.
                        Intent intent = new Intent(currentActivity, ASkCompleteActivity.class);
                        intent.putExtra("weizhen", "weizhen");

                        startActivity(intent);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                        currentActivity.finish();
                        XmlUtils.getInstance(currentActivity).removeKey("select_dept_id");
                        XmlUtils.getInstance(currentActivity).removeKey("select_dept_name");
                        XmlUtils.getInstance(currentActivity).removeKey("selectdep_area");
                        XmlUtils.getInstance(currentActivity).removeKey("fill_tittle");
                        XmlUtils.getInstance(currentActivity).removeKey("fill_content");
                        XmlUtils.getInstance(currentActivity).removeKey("fill_secede");
                        XmlUtils.getInstance(currentActivity).removeKey("fill_src");
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failure shows the server message and leaves every stored value in
                        // place, so a retry resubmits the same draft.
                        ToastUtils.show(currentActivity, message);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight and the pending countdown callbacks, so none of them
        // touch the views after the fragment is destroyed.
        cancelApiRequest(auditCall);
        cancelApiRequest(sendmsgCall);
        cancelApiRequest(submitCall);
        cancelApiRequest(getTypesCall);
        codeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        // Completeness is re-checked for the listener, and isNext is refreshed along the way. The
        // button styling is not updated here.
        if (listener != null) {
            isNext = isInfoComplete();
            listener.onSubmitStateChanged(isNext);
        }
    }

    public void setStateListener(SubmitStateListener listener) {
        this.listener = listener;
    }
}
