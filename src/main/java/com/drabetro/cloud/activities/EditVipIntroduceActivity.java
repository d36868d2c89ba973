/*
 * Lets the user edit a profile introduction and submit it to the media cloud service. initData
 * reads the account id, avatar and current description from the launching intent and builds a
 * progress dialog. initView then wires the title back button, the text field and the confirm
 * button. Typing keeps the confirm button enabled only while the field has text, and focus changes
 * toggle the field's underline view. Leaving with text in the field, by the back key or the title
 * button, asks for confirmation first. A changed description goes through requestEditVip, and on
 * success the trimmed text is returned to the caller under "updata" with RESULT_OK.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.navigation.ViewStateUtils;
import com.drabetro.cloud.entities.CtmediaUploadFileEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;

/**
 * The activity registers itself as both the text watcher and the focus listener of the edit field
 * in initView.
 */
public class EditVipIntroduceActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {

    private EditText introduceEdit;
    private Button confirmButton;
    private String accountId;
    private String avatar;
    /**
     * Description passed in by the caller; submitIntroduce compares the trimmed input against it
     * to skip the request when nothing changed.
     */
    private String originalDesc;
    /**
     * Built once in initData, shown just before the request and dismissed in both the success and
     * the failure callback.
     */
    private Dialog progressDialog;

    @Override
    public void onClick(View view) {
        // The confirm button submits. The title back button finishes at once when the field is
        // empty and otherwise asks for confirmation.
        switch (view.getId()) {
            case R.id.editnickname_edit:
                submitIntroduce();
                break;
            case R.id.title_left:
                if (TextUtils.isEmpty(introduceEdit.getText())) {
                    finishActi(this, 1);
                } else {
                    confirmQuit();
                }
                break;
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        accountId = intent.getStringExtra("AccountId");
        avatar = intent.getStringExtra("Avatar");
        // If the "desc" extra is absent this stays null, and String.equals(null) is false, so any
        // non-empty input is then sent.
        originalDesc = intent.getStringExtra("desc");

        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.edit_vip_introduce);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);

        introduceEdit = (EditText) findView(R.id.editnickname_nickname);
        introduceEdit.addTextChangedListener(this);
        introduceEdit.setOnFocusChangeListener(this);
        // The underline view id is stored as the tag for updateFocusState to read back; without it
        // the int cast there would unbox null and throw.
        introduceEdit.setTag(R.id.editnickname_nickname_line);

        confirmButton = (Button) findView(R.id.editnickname_edit);
        confirmButton.setOnClickListener(this);

        // Sets the starting state before any text change, so an empty field opens with the confirm
        // button disabled.
        updateConfirmButton();
    }

    private void updateConfirmButton() {
        // Called on every text change, so the button tracks whether the raw text (not trimmed) is
        // empty.
        ViewStateUtils.setEnabledState(this, confirmButton, !TextUtils.isEmpty(introduceEdit.getText()));
    }

    // The tag of the edit field holds the id of its underline view
    private void updateFocusState(View view, boolean enabled) {
        ViewStateUtils.setEnabledState(this, findViewById((int) view.getTag()), enabled);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editvip_introduce;
    }

    private void confirmQuit() {
        DialogUtils.getInstance(this).showFiveAlertDialog(R.string.confirm_quit, R.string.confirm, R.string.cancel, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                finishActi(EditVipIntroduceActivity.this, 1);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
    }

    private void submitIntroduce() {
        // Trimming means whitespace-only input counts as empty and only shows the prompt toast; "
        // hi " is compared and sent as "hi".
        String introduce = introduceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(introduce)) {
            showToast(R.string.new_vip_plntroduct);
        } else {
            // Unchanged text closes the screen with no network call.
            if (introduce.equals(originalDesc)) {
                finishActi(this, 1);
            } else {
                // The dialog is shown before the call so that whichever callback runs can dismiss
                // it.
                progressDialog.show();
                requestEditVip("",introduce);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusState(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateConfirmButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With text present the confirm dialog opens and true is returned to consume the key,
            // so the default back handling does not close the screen.
            if (!TextUtils.isEmpty(introduceEdit.getText())) {
                confirmQuit();
                return true;
            } else {
                finishActi(this, 1);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求编辑Vip资料
     * @param newpic 头像图片地址
     * @param desc 个人简介
     */
    private void requestEditVip(String newpic, String desc) {
        CTMediaCloudRequest.getInstance().editVip(accountId, newpic, desc
                , CtmediaUploadFileEntity.class, new UploadSubscriber() {
                    @Override
                    public void onLoading(long total, long current) {

                    }

                    @Override
                    public void onSuccess(Object t) {
                        // The cast holds because CtmediaUploadFileEntity is the response class
                        // passed to editVip.
                        handleSuccess((CtmediaUploadFileEntity) t);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        showToast(R.string.requestfail);
                    }

                    public void handleSuccess(CtmediaUploadFileEntity entity) {
                        progressDialog.dismiss();
                        showToast("成功");
                        Intent intent = new Intent();
                        // Reads the field again instead of reusing the submitted value; it matches
                        // unless the text was edited while the request ran.
                        intent.putExtra("updata", introduceEdit.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }
}
