/*
 * Shows a platform question (asker avatar, name, date, text and thumbnails) above an input box and
 * posts the user's answer as a comment. Text can come from the keyboard, an emoji pager or speech
 * recognition. The flags keyboardMode, emojiMode and voiceMode track which input surface is up,
 * and setEmojiMode/setVoiceMode keep those flags and the icon glyphs in step. Pressing send checks
 * the length, makes the user log in if needed (resuming through an EventBus login event), can ask
 * for certification or a bound mobile, then submitComment posts with this activity as the request
 * listener. Leaving through the back key returns the trimmed text as a draft result.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.navigation.CommentUtils;
import com.drabetro.cloud.navigation.StatusBarUtil;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CommentVoiceView;
import com.drabetro.cloud.views.EmojiViewPager;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发表评论
 */
public class CtmediaCommentActivity extends BaseActivity implements TextWatcher, CommentVoiceView.CommentVoiceListener,
        EmojiViewPager.EmojiItemClickListener, CyanRequestListener<String> {
    protected static final String LOG_TAG = "CtmediaCommentActivity";
    protected Rect contentRect = new Rect();
    protected TextView sendView;
    /**
     * A positive value switches the input hint in afterViewInit to the reply form that ends with
     * replyName.
     */
    protected long replyToId;
    protected String replyName;
    protected TextView emojiIconView;
    protected TextView cancelView;
    protected EditText contentEdit;
    protected Dialog progressDialog;
    protected String shareSiteId;
    /**
     * Created in initData, started by startVoiceInput or the permission callback, stopped whenever
     * the voice panel is toggled, and destroyed in onDestroy.
     */
    protected SpeechRecognizer asrRecognizer;
    protected TextView voiceIconView;
    protected EmojiViewPager emojiViewPager;
    private TitleView titleView;
    /**
     * A null value means nobody is logged in, so send opens the login screen instead of posting.
     * It is reloaded from stored account data after a login event, after the bind-mobile screen
     * returns, and by refreshAccount.
     */
    private AccountEntity accountEntity;
    /**
     * Read from the "id" extra and passed to postComment as the id the answer is posted under.
     */
    private String commentId;
    private String memberId;
    private String replyNick;
    private InputMethodManager inputMethodManager;
    /**
     * initView reads this without a null check, so the starting intent must carry a
     * PlatformQAEntity extra.
     */
    private PlatformQAEntity platformQA;
    private TextView questionView;
    private ImageView askImageView;
    private TextView askNameView;
    private LinearLayout questionImgLayout;
    private TextView askDateView;
    //true表示正在显示键盘，false表示正在显示表情或语音面板
    private boolean keyboardMode = true;
    //表情模式默认不显示
    private boolean emojiMode = false;
    //语音默认不显示
    private boolean voiceMode = false;
    private CommentVoiceView voiceView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reply_comment_new;
    }

    @Override
    public void onRequestSucceeded(String data) {
        onCommentSuccess(data);
    }

    /**
     * Registration is guarded by isRegistered because EventBus throws when the same subscriber
     * registers twice. The permission callback is set here so it is already in place before
     * startVoiceInput first calls checkPerms.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        commentId = getIntent().getStringExtra("id");
        memberId = getIntent().getStringExtra("memberId");
        replyNick = getIntent().getStringExtra("reply_nick");
        shareSiteId = getIntent().getStringExtra("share_site_id");
        platformQA = (PlatformQAEntity) getIntent().getSerializableExtra("PlatformQAEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarUtil.setStatusBarColor(this, 0, true);

        //初始化识别
        asrRecognizer = ActivityUtils.initAsr(this);
        setPermissionCallback(permissionCallback);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        accountEntity = AccountUtils.getAccountEntity(this);
    }

    /**
     * Runs with the list of permissions that were refused. A dialog appears only when recording
     * was refused and the system will no longer show a rationale, which is the case where only the
     * app settings can grant it. When the list lacks RECORD_AUDIO, recognition starts.
     */
    private BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> perms) {
            if (perms.contains(Manifest.permission.RECORD_AUDIO)) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(CtmediaCommentActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    showPermissionDialog(getString(R.string.record_perm_dialog_msg),
                            getString(R.string.storage_dialog_positive));
                }
            } else {
                asrRecognizer.startListening(recognizerListener);
            }
        }
    };

    /**
     * The positive button's action is chosen by comparing positiveText with the settings label: if
     * they match it opens the app's settings and finishes with a draft result, otherwise it asks
     * for RECORD_AUDIO again with request code 100. The dialog can't be cancelled, so the user
     * must pick one of the two buttons, and the negative one also finishes the screen.
     */
    private void showPermissionDialog(String msg, final String positiveText) {
        Dialog dialog = DialogUtils.getInstance(CtmediaCommentActivity.this)
                .createAlertDialog(getResources().getString(R.string.audioString), msg,
                        positiveText, null, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                if (getString(R.string.storage_dialog_positive).equals(positiveText)) {
                                    ActivityUtils.startApplicationMannager(CtmediaCommentActivity.this);
                                    finishActi(CtmediaCommentActivity.this, 1);
                                } else {
                                    ActivityCompat.requestPermissions(CtmediaCommentActivity.this,
                                            new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                                }
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                finishActi(CtmediaCommentActivity.this, 1);
                            }
                        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Both icon views are looked up before setVoiceMode and setEmojiMode run, because those
     * setters write the icon text. The panel views are looked up later, which is fine because the
     * input box's click listener only runs after initView has finished.
     */
    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle("回答");
        sendView = (TextView) findView(R.id.reply_comment_send);
        cancelView = (TextView) findView(R.id.reply_canncl_send);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendView.setOnClickListener(this);
        contentEdit = (EditText) findView(R.id.reply_comment_content);
        contentEdit.addTextChangedListener(this);
        //让输入框点击显示键盘
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true to both setters clears both panel flags and puts the emoji and
                // voice glyphs back on the icons.
                setEmojiMode(true);
                setVoiceMode(true);
                emojiViewPager.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
                keyboardMode = true;
            }
        });
        voiceIconView = (TextView) findView(R.id.reply_comment_voice);
        voiceIconView.setOnClickListener(this);
        voiceIconView.setTypeface(BgTool.getTypeFace(this, true));
        setVoiceMode(true);

        emojiIconView = (TextView) findView(R.id.reply_comment_emoji_tv_icon);
        emojiIconView.setOnClickListener(this);
        emojiIconView.setTypeface(BgTool.getTypeFace(this, true));
        setEmojiMode(true);

        emojiViewPager = (EmojiViewPager) findView(R.id.reply_comment_emoji_viewpager);
        emojiViewPager.setOnEmojiItemClick(this);
        if (ActivityUtils.isOpenSysComment(this)) {
            emojiIconView.setVisibility(View.GONE);
        } else {
            emojiIconView.setVisibility(View.GONE);
        }

        voiceView = (CommentVoiceView) findView(R.id.comment_voice_view);
        voiceView.setCommentViewCallback(this);

        // A draft handed back by an earlier visit is restored, and the cursor goes to its end.
        String draft = getIntent().getStringExtra("draft");
        contentEdit.setText(TextUtils.isEmpty(draft) ? "" : draft);
        contentEdit.setSelection(contentEdit.getText().length());

        askImageView = findViewById(R.id.platform_ask_img);
        askNameView = findViewById(R.id.platform_ask_name);
        askDateView = findViewById(R.id.platform_ask_date);
        questionView = findViewById(R.id.platform_question);
        questionImgLayout = findViewById(R.id.platform_question_img_ll);
        askNameView.setText(platformQA.getAccount_name());
        askDateView.setText(platformQA.getCreatedStr());
        questionView.setText(platformQA.getQuestion());
        int screenWitdh = ScreenUtils.getScreenWidth(this);
        ImageLoader.getInstance().displayImage(platformQA.getAvatar(), askImageView, ImageOptionsUtils.getListOptions(16));
        final ArrayList<String> thumbs = platformQA.getQuestion_thumbs();
        // Each thumbnail is a square a quarter of the screen wide: on a 1080 px screen that is 270
        // px, plus 5dp of margin on each side.
        int thumbsSize = screenWitdh / 4;
        // A null list hides the row; an empty list leaves a visible row with no images.
        if (thumbs != null) {
            questionImgLayout.removeAllViews();
            questionImgLayout.setVisibility(View.VISIBLE);
            for (int thumbsIndex = 0; thumbsIndex < thumbs.size(); thumbsIndex++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbsSize, thumbsSize);
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                imageView.setLayoutParams(params);
                // Copied into a final local so each thumbnail's click opens the preview at its own
                // position.
                final int finalThumbsIndex = thumbsIndex;
                AppImageUtils.setNewsItemImage(this, thumbs.get(thumbsIndex), imageView,
                        ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPicPreview(thumbs, finalThumbsIndex);
                    }
                });
                questionImgLayout.addView(imageView);
            }
        } else {
            questionImgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the image preview with the full list and the index of the image that was tapped, then
     * applies the enter animation.
     */
    private void openPicPreview(ArrayList<String> photoList, int index) {
        Intent intent = new Intent(this, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoList);
        intent.putExtra("index", index);
        intent.putExtra("appid", 308);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void afterViewInit() {
        if (replyToId > 0) {
            contentEdit.setHint(getString(R.string.reply) + replyName);

        } else {
            contentEdit.setHint(R.string.write_comment);
        }
        updateSendButton();
    }

    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inserts at the cursor, which is how recognized speech lands where the user is typing. If the
     * selection start is -1 or equals the length, the text is appended: with "ab" and the cursor
     * at 1, "x" gives "axb", and with the cursor at 2 it gives "abx". Null or empty text is
     * ignored.
     */
    protected void insertText(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        int where = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();
        if (where >= 0 && where < editable.length()) {
            editable.insert(where, text);
        } else {
            editable.append(text);
        }
    }

    /**
     * Called from the send path, after login, and again by handleCommentError on retries, so it
     * checks the text itself. The progress dialog is shown only if hidden, so a retry doesn't show
     * it again.
     */
    protected void submitComment() {
        String title = contentEdit.getText().toString();
        if (StringUtils.isEmpty(title)) {
            showToast(R.string.comment_null_error);
            return;
        }
        // Length is measured on the untrimmed text here, so leading and trailing spaces count
        // toward the 1000-character limit of an answer, the one the send button checks.
        if (title.length() > 1000) {
            showToast(R.string.platfom_word_exceed);
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        CommentRequest.postComment(this.activity, title, this.commentId, this.memberId, "", this);
    }

    /**
     * The response body is not read; any success closes the dialog and finishes with no draft
     * result.
     */
    public void onCommentSuccess(String data) {
        dismissProgress();
        this.showToast("已提交");
        finish();
    }

    /**
     * Error code -1 shows the server's message through CommentUtils; if that throws, the error
     * falls through to handleCommentError like every other code.
     */
    @Override
    public void onRequestFailed(CyanException e) {
        dismissProgress();
        if (e.error_code == -1) {
            try {
                CommentUtils.showErrorMessage(CtmediaCommentActivity.this.activity, e.error_msg);
                return;
            } catch (Exception ee) {
                ee.printStackTrace();
                this.handleCommentError(e);
                return;
            }
        }
        this.handleCommentError(e);
    }

    /**
     * A not-logged-in error resubmits while the shared CommentRequest.retryCount is below 4,
     * incrementing it first, so from 0 at most four retries run here. Other errors, and the
     * not-logged-in error once the count reaches 4, show the server message or the login failure
     * text when it is empty.
     */
    private void handleCommentError(CyanException e) {
        if (e.error_code == CyanException.CE_NOT_LOGIN && CommentRequest.retryCount < 4) {
            ++CommentRequest.retryCount;
            this.submitComment();
        } else {
            this.showToast(TextUtils.isEmpty(e.error_msg) ? this.getResources().getString(R.string.cyan_login_fail) : e.error_msg);
        }

        e.printStackTrace();
    }

    /**
     * For send, the trimmed length decides: whitespace-only text such as "   " trims to 0 and gets
     * the under-limit toast, and more than 1000 trimmed characters gets the exceed toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reply_comment_send:
                String content = contentEdit.getText().toString();
                int commentCount = contentEdit.getText().toString().trim().length();
                if (commentCount > 1000) {
                    showToast(R.string.platfom_word_exceed);
                    return;
                }
                if (commentCount < 1) {
                    showToast(R.string.platfom_word_under_five);
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, R.string.input_comment_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The login screen is opened with the REPLYCOMMENT type; afterLogin matches that
                // type when the login event arrives and resumes the submission.
                if (accountEntity == null) {
                    ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
                } else {
                    checkAccountThenSubmit();
                }
                break;
            case R.id.reply_comment_emoji_tv_icon:
                toggleEmojiPanel();
                break;
            case R.id.reply_comment_voice:
                toggleVoiceInput();
                break;
        }
    }

    /**
     * Any recording and the voice panel state are reset first. From the keyboard (keyboardMode
     * true, emojiMode false) this shows the voice panel, hides the keyboard and sets keyboardMode
     * false; a second tap brings the keyboard back and sets it true. From the emoji panel the
     * voice panel replaces it directly and keyboardMode stays false, since a panel still covers
     * the keyboard.
     */
    private void toggleVoiceInput() {
        voiceView.reset();
        asrRecognizer.stopListening();
        if (emojiMode) {
            //正在展示表情的情况下点击语音
            setEmojiMode(true);
            emojiViewPager.setVisibility(View.GONE);
            setVoiceMode(false);
            voiceView.setVisibility(View.VISIBLE);
        } else {
            //正在展示键盘或语音面板
            setEmojiMode(true);
            emojiViewPager.setVisibility(View.GONE);
            if (keyboardMode) {
                //正在展示键盘
                setVoiceMode(false);
                voiceView.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            } else {
                //正在展示语音面板，切换回键盘
                setVoiceMode(true);
                voiceView.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
            keyboardMode = !keyboardMode;
        }
    }

    /**
     * Mirrors toggleVoiceInput: from the voice panel it swaps straight to emoji without touching
     * keyboardMode, otherwise it alternates between the emoji panel and the keyboard and flips
     * keyboardMode.
     */
    private void toggleEmojiPanel() {
        if (voiceMode) {
            setEmojiMode(false);
            emojiViewPager.setVisibility(View.VISIBLE);
            setVoiceMode(true);
            voiceView.setVisibility(View.GONE);
        } else {
            //正在展示键盘或表情面板
            setVoiceMode(true);
            voiceView.setVisibility(View.GONE);
            if (keyboardMode) {
                //正在展示键盘
                setEmojiMode(false);
                emojiViewPager.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            } else {
                //正在展示表情面板，切换回键盘
                setEmojiMode(true);
                emojiViewPager.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
            keyboardMode = !keyboardMode;
        }
    }

    /**
     * Fetches the member by id and, on success, replaces and stores the cached account. A still
     * uncertified account gets the certification prompt; a certified one only updates the cache,
     * and the post waits for the next tap on send. Failures are ignored.
     */
    private void refreshAccount() {
        CTMediaCloudRequest.getInstance().getMember(accountEntity.getMemberid(), SocialLoginEntity.class,
                new CmsSubscriber<SocialLoginEntity>(CtmediaCommentActivity.this) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        if (entity != null && entity.getInfo() != null) {
                            accountEntity = entity.getInfo();
                            AccountUtils.setAccountEntity(CtmediaCommentActivity.this.activity, accountEntity);
                            if (accountEntity.getCert_state() != 1) {
                                showCertificationDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String e) {

                    }
                });
    }

    /**
     * Returns early when there is no account or it is already certified, so callers can call it
     * without checking.
     */
    private void showCertificationDialog() {
        if (accountEntity == null || accountEntity.getCert_state() == 1) {
            return;
        }
        DialogUtils.getInstance(this).createToVerifiedAlertDialog(getResources().getString(R.string.to_certification_notice), getResources().getString(R.string.to_certification),
                getResources().getString(R.string.cancel), new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        ActivityUtils.startVerifiedActivity(activity);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {

                    }
                }).show();
    }

    /**
     * Request code 604 here is matched in onActivityResult, which reloads the stored account once
     * the bind screen returns.
     */
    private void showBindMobileDialog() {
        DialogUtils.getInstance(this).createToVerifiedAlertDialog(getResources().getString(R.string.to_bound_mobile), getResources().getString(R.string.confirm),
                getResources().getString(R.string.cancel), new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        Intent mIntent = new Intent(activity, BoundMobileActivity.class);
                        mIntent.putExtra("accountEntity", accountEntity);
                        startActivityForResult(mIntent, 604);
                        AnimationUtil.setActivityAnimation(activity, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {

                    }
                }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 604) {
            accountEntity = AccountUtils.getAccountEntity(this);
        }
    }

    /**
     * Delivered on the main thread for every LoginAccountEntity posted while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginAccountEntity accountEntity) {
        afterLogin(accountEntity);
    }

    /**
     * Only a successful login of the REPLYCOMMENT type resumes the submission; the account is read
     * from storage, not from the event.
     */
    public void afterLogin(LoginAccountEntity accountEntity) {
        if (accountEntity.loginType == LoginType.REPLYCOMMENT && accountEntity.isSuccess) {
            this.accountEntity = AccountUtils.getAccountEntity(this);
            checkAccountThenSubmit();
        }
    }

    /**
     * Needs a non-null account. The order matters: the certification check (when enabled and
     * cert_state isn't 1) comes first, then the bound-mobile check (when enabled and the mobile is
     * empty), and only when both pass is the comment posted.
     */
    private void checkAccountThenSubmit() {
        if (ActivityUtils.isOpenMemberCert(activity) && accountEntity.getCert_state() != 1) {
            refreshAccount();
        } else if (ActivityUtils.isOpenMemberMobile(activity) && StringUtils.isEmpty(accountEntity.getMobile())) {
            showBindMobileDialog();
        } else {
            submitComment();
        }
    }

    /**
     * Back first closes an open emoji panel, then an open voice panel, each returning to keyboard
     * mode; only when neither is showing does it close the keyboard and finish with the draft. The
     * key is consumed in all three cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiViewPager.getVisibility() == View.VISIBLE) {
                setEmojiMode(true);
                emojiViewPager.setVisibility(View.GONE);
                keyboardMode = true;
                return true;
            } else if (voiceView.getVisibility() == View.VISIBLE) {
                setVoiceMode(true);
                voiceView.setVisibility(View.GONE);
                keyboardMode = true;
                return true;
            } else {
                closeKeyboard();
                finishActi(CtmediaCommentActivity.this, 1);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Unregistering matches the register in initData. Dismissing the dialog keeps its window from
     * staying attached to the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        asrRecognizer.destroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Delete is done by sending a soft-keyboard DEL key event, so the box removes the character
     * before the cursor as if typed. Adding an emoji rewrites the whole text as the trimmed text
     * plus the emoji, so " hi " becomes "hi" followed by the emoji, always at the end whatever the
     * cursor position.
     */
    @Override
    public void onEmojiSelected(AdapterView<?> parent, View view, int position, long id, int unicodeInt, boolean isDelete) {
        if (isDelete) {
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            contentEdit.dispatchKeyEvent(event);
        } else {
            contentEdit.setText(contentEdit.getText().toString().trim() + EmojiUtils.getEmojiStringByUnicode(unicodeInt));
        }
        // After an emoji is added the cursor is placed at the trimmed length. After setText above
        // that is the end of the text.
        if (!isDelete) {
            contentEdit.setSelection(contentEdit.getText().toString().trim().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Recolors the send button on every edit, including the setText calls from the draft restore
     * and emoji input.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendButton();
    }

    /**
     * Non-empty text uses the second theme gradient color; empty text uses the grey color
     * resources. The button gets 4dp rounded corners and a 1dp white border.
     */
    private void updateSendButton() {
        boolean notEmpty = !TextUtils.isEmpty(contentEdit.getText());
        int[] gradientThemeColor = TemplateManager.getGradientThemeColor(this);
        int background = notEmpty ? gradientThemeColor[1] : getResources().getColor(R.color.color_dedede);
        int textColor = notEmpty ? gradientThemeColor[1] : getResources().getColor(R.color.color_999999);
        int corner = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int storkeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        sendView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(corner, background, Color.WHITE, storkeWidth));
        sendView.setTextColor(textColor);
    }

    /**
     * 切换表情和键盘
     */
    private void setEmojiMode(boolean emojiMode) {
        // The argument is inverted: true leaves emoji mode (flag false) and shows the emoji glyph
        // so a tap offers emoji; false marks the emoji panel as active and shows the keyboard
        // glyph.
        this.emojiMode = !emojiMode;
        emojiIconView.setText(emojiMode ? R.string.text_icon_five_emoji : R.string.text_icon_five_keyboard);
    }

    /**
     * 切换语音和键盘
     */
    private void setVoiceMode(boolean voiceMode) {
        // Inverted like setEmojiMode: true clears voiceMode and shows the voice glyph, false sets
        // it and shows the keyboard glyph.
        this.voiceMode = !voiceMode;
        voiceIconView.setText(voiceMode ? R.string.text_icon_five_voice : R.string.text_icon_five_keyboard);
    }

    /**
     * Posts a video play status event carrying this activity before recording. Listening starts
     * only when the permission is already granted; otherwise the base class's permission flow runs
     * and permissionCallback handles a refusal.
     */
    @Override
    public void startVoiceInput() {
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        if (checkPerms(new String[]{Manifest.permission.RECORD_AUDIO})) {
            asrRecognizer.startListening(recognizerListener);
        }
    }

    @Override
    public void stopVoiceInput() {
        asrRecognizer.stopListening();
    }

    /**
     * onResult parses every result string it gets and inserts it at the cursor, whatever the
     * last-result flag says. The end of speech resets the voice view, and errors are only logged.
     */
    protected RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onEndOfSpeech() {
            voiceView.reset();
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            if (null != recognizerResult) {
                String text;
                LogUtils.debug(LOG_TAG, "recognizer result：" + recognizerResult.getResultString());
                text = ActivityUtils.parseGrammarResult(CtmediaCommentActivity.this, recognizerResult.getResultString());
                insertText(text);
            } else {
                LogUtils.debug(LOG_TAG, "recognizer result : null");
            }
        }

        @Override
        public void onError(SpeechError error) {
            LogUtils.debug(LOG_TAG, "error:" + error.getPlainDescription(true));
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Every exit through here hands back the trimmed text as the RESULT_OK "draft" extra; an
     * animType of -1 skips the exit animation. Paths that call finish() directly, such as a
     * successful post or the cancel button, set no draft result.
     */
    @Override
    protected void finishActi(Activity act, int animType) {
        Intent intent = new Intent();
        intent.putExtra("draft", contentEdit.getText().toString().trim());
        setResult(RESULT_OK, intent);
        if (animType != -1) {
            AnimationUtil.setActivityAnimation(this, animType);
        }
        finish();
    }


}
