/*
 * Lets a member write and post an answer to a platform question, with up to three attached images.
 * The question's author, date, text and thumbnails come from the launching intent and are shown
 * above the editor. Images come from the camera or the gallery into selectedPaths. On commit,
 * images not yet sent are queued in toUpload, transformed by MediaUtils, and uploaded one at a
 * time through uploadNext. Each finished upload is added to uploadedEntities. When the queue
 * empties, submitQa posts the text and the JSON image list, broadcasts UpDataAnswerEvent and
 * closes the screen.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.EventBus.UpDataAnswerEvent;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.navigation.CommentUtils;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQaDataEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 回答
 */

public class PlatformAnswerEditActivity extends BaseActivity implements TextWatcher {
    protected String shareSiteId;
    private String qaId;
    private TitleView titleView;
    private TextView rightTitleView;
    private EditText contentEdit;
    private TextView inputTextSum;
    private TextView wordLimitView;
    private ImageView qaImg1, qaImg2, qaImg3;
    private RelativeLayout imgLayout1, imgLayout2, imgLayout3;
    private ImageView deleteImg1, deleteImg2, deleteImg3;
    private LinearLayout imgListLayout;
    private ImageView closeKeyboardView, askAvatar;
    private int screenWidth;
    private DisplayImageOptions listOptions;
    /**
     * Server results of finished uploads. Each carries its local path (set in onUploaded), so
     * removeUploadedPath can find it and commit can skip re-sending it.
     */
    private List<FileEntity> uploadedEntities;
    /**
     * Local paths that are uploaded or in flight. uploadNext adds the head path before sending,
     * and onFailure takes it back off the end.
     */
    private List<String> uploadedPaths;
    /**
     * Upload queue built by commit. Index 0 is always the file being sent, and it is removed only
     * after its upload succeeds.
     */
    private List<UploadFileEntity> toUpload;
    /**
     * Local image paths in slot order, at most three. The camera branch refuses a fourth, and the
     * gallery is launched with max 3.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Text before the latest edit, captured in beforeTextChanged, so afterTextChanged can restore
     * it when the 1000-character limit is crossed.
     */
    private String lastText;
    private TextView askName, askDate, questionText;
    private PlatformQAEntity qaEntity;
    private LinearLayout questionImgLayout;
    /**
     * Whether the image strip is open. It is toggled by the select-image button and forced closed
     * by the keyboard-close button and by taps on the editor.
     */
    private boolean imgListShown;
    private TextView askSelectImgSum;
    private String memberId, replyNick;
    private CheckBox isPublicCheck;
    private Dialog loadingDialog, fileSelectDialog;
    private Dialog progressDialog;
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressText;
    /**
     * Size of toUpload when the round started. It is the denominator for the overall progress,
     * because toUpload shrinks as files finish.
     */
    private int totalUploadCount;
    /**
     * Name of the pending camera shot. It is saved in onSaveInstanceState so onActivityResult can
     * rebuild the file path if the activity is recreated while the camera is open.
     */
    private String photoName = "";
    /**
     * Receives the completion message that MediaUtils.startTransformImageTask sends with what=302,
     * which startUpload passed in.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 302: image transform task finished
            if (msg.what == 302) {
                onImagesTransformed();
            }
        }
    };
    /**
     * Which branch the last permission check was for (true means camera, false means gallery), so
     * the callback can resume it after a grant.
     */
    private boolean pendingCamera;
    /**
     * Called by the base activity after a permission check. An empty list means nothing is
     * missing, so the pending camera or gallery action goes ahead.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {

        @Override
        public void noPermission(List<String> permissions) {
            if (permissions.size() == 0) {
                openCameraOrGallery(pendingCamera);
                return;
            }
            // The settings dialog is shown only when the system will no longer show a rationale
            // for the first denied permission. Otherwise nothing happens and the user may tap
            // again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(PlatformAnswerEditActivity.this, permissions.get(0))) {
                ActivityUtils.showPermDialog(PlatformAnswerEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {

                    }
                });
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_answer_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getIntent();
        qaId = getIntent().getStringExtra("id");
        memberId = getIntent().getStringExtra("memberId");
        replyNick = getIntent().getStringExtra("reply_nick");
        shareSiteId = getIntent().getStringExtra("share_site_id");
        qaEntity = (PlatformQAEntity) getIntent().getSerializableExtra("PlatformQAEntity");
        uploadedEntities = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        selectedPaths = new ArrayList<>();
        listOptions = ImageOptionsUtils.getListOptions(1);
        loadingDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Restores the camera file name after recreation. The default "" applies on a fresh start.
        if (savedInstanceState != null) {
            photoName = savedInstanceState.getString("photoName", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoName", photoName);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightTitleView = (TextView) findView(R.id.title_right);
        rightTitleView.setText(R.string.commit);
        // The commit text starts grey. afterTextChanged darkens it once the trimmed text is
        // non-empty.
        rightTitleView.setTextColor(ContextCompat.getColor(this,R.color.color_dddddd));
        rightTitleView.setTextSize(1,16);
        rightTitleView.setOnClickListener(this);
        contentEdit = (EditText) findView(R.id.qa_edit_content);
        inputTextSum = (TextView) findView(R.id.input_text_sum);
        wordLimitView = (TextView) findView(R.id.tv_word_limit);
        wordLimitView.setText("1000");
        askSelectImgSum = (TextView) findView(R.id.ask_select_img_sum);
        askSelectImgSum.setVisibility(View.GONE);
        contentEdit.addTextChangedListener(this);
        contentEdit.setOnClickListener(this);
        closeKeyboardView = (ImageView) findView(R.id.close_keyboard);
        closeKeyboardView.setOnClickListener(this);
        findView(R.id.platform_select_image).setOnClickListener(this);
        imgListLayout = (LinearLayout) findView(R.id.img_list_layout);

        qaImg1 = (ImageView) findView(R.id.platform_qa_img1);
        qaImg2 = (ImageView) findView(R.id.platform_qa_img2);
        qaImg3 = (ImageView) findView(R.id.platform_qa_img3);
        imgLayout1 = (RelativeLayout) findView(R.id.rl_img1);
        imgLayout2 = (RelativeLayout) findView(R.id.rl_img2);
        imgLayout3 = (RelativeLayout) findView(R.id.rl_img3);

        deleteImg1 = (ImageView) findView(R.id.platform_delete_img1);
        deleteImg2 = (ImageView) findView(R.id.platform_delete_img2);
        deleteImg3 = (ImageView) findView(R.id.platform_delete_img3);

        qaImg1.setOnClickListener(this);
        qaImg2.setOnClickListener(this);
        qaImg3.setOnClickListener(this);
        deleteImg1.setOnClickListener(this);
        deleteImg2.setOnClickListener(this);
        deleteImg3.setOnClickListener(this);
        setPermissionCallback(permissionCallback);

        isPublicCheck = (CheckBox) findViewById(R.id.is_public);
        askAvatar = (ImageView) findViewById(R.id.platform_ask_img);
        askName = (TextView) findViewById(R.id.platform_ask_name);
        askDate = (TextView) findViewById(R.id.platform_ask_date);
        questionText = (TextView) findViewById(R.id.platform_question);
        questionImgLayout = (LinearLayout) findViewById(R.id.platform_question_img_ll);
        askName.setText(qaEntity.getAccount_name());
        askDate.setText(qaEntity.getCreatedStr());
        questionText.setText(qaEntity.getQuestion());

        int screenWidth = ScreenUtils.getScreenWidth(PlatformAnswerEditActivity.this);
        ImageLoader.getInstance().displayImage(qaEntity.getAvatar(), askAvatar, ImageOptionsUtils.getListOptions(16));
        final ArrayList<String> questionImages = qaEntity.getQuestion_thumbs();
        // Each question thumbnail is a square a quarter of the screen wide, for example 270 px on
        // a 1080 px screen, with a 5dp margin on each side.
        int picWidth = screenWidth / 4;
        if (questionImages != null) {
            questionImgLayout.removeAllViews();
            questionImgLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < questionImages.size(); i++) {
                ImageView questionImage = new ImageView(PlatformAnswerEditActivity.this);
                questionImage.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(picWidth, picWidth);
                lp.setMargins(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                questionImage.setLayoutParams(lp);
                AppImageUtils.setNewsItemImage(PlatformAnswerEditActivity.this, questionImages.get(i), questionImage, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                // The loop index is copied into a final local so each click listener opens the
                // preview at its own image.
                final int finalPosition = i;
                questionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPreview(questionImages, finalPosition);
                    }
                });
                questionImgLayout.addView(questionImage);
            }
        } else {
            questionImgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full-screen viewer on the given list, starting at position.
     */
    private void openPreview(ArrayList<String> photos, int position) {
        Intent intent = new Intent(this, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photos);
        intent.putExtra("index", position);
        intent.putExtra("appid", 308);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void afterViewInit() {
        titleView.setTitleText("回答");
        screenWidth = ScreenUtils.getScreenWidth(this);
        // Three square slots share the width left after four 10dp gaps. For example, with a 1080
        // px screen and 10dp = 30 px: (1080 − 120) / 3 = 320 px each.
        int areaWidth = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP
        ) * 4) / 3;
        // One LayoutParams instance is given to all three image views, since they are the same
        // size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(areaWidth, areaWidth);
        qaImg1.setLayoutParams(lp);
        qaImg2.setLayoutParams(lp);
        qaImg3.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three slots open the same chooser. A new image is appended only while fewer than
            // three are selected, whichever slot was tapped.
            case R.id.platform_qa_img1://选择图片
                showFileSelectDialog();
                break;
            case R.id.platform_qa_img2:
                showFileSelectDialog();
                break;
            case R.id.platform_qa_img3:
                showFileSelectDialog();
                break;
            case R.id.platform_select_image:
                closeKeyboard();
                // The select-image button toggles the strip and always hides the keyboard first.
                if (imgListShown) {
                    imgListLayout.setVisibility(View.GONE);
                } else {
                    imgListLayout.setVisibility(View.VISIBLE);
                }
                imgListShown = !imgListShown;
                break;
            case R.id.close_keyboard:
                closeKeyboard();
                if (imgListShown) {
                    imgListLayout.setVisibility(View.GONE);
                    imgListShown = !imgListShown;
                }
                break;
            case R.id.qa_edit_content:
                // Tapping the editor hides the image strip, so the strip and the keyboard are not
                // both shown.
                imgListLayout.setVisibility(View.GONE);
                imgListShown = false;
                break;
            case R.id.platform_delete_img1:
                // Each delete button removes the image at its fixed index, then drops any upload
                // already made for that path. refreshImages then shifts the remaining images left.
                // Delete buttons are visible only on filled slots, so the index exists.
                removeUploadedPath(selectedPaths.remove(0));
                refreshImages();
                break;
            case R.id.platform_delete_img2:
                removeUploadedPath(selectedPaths.remove(1));
                refreshImages();
                break;
            case R.id.platform_delete_img3:
                removeUploadedPath(selectedPaths.remove(2));
                refreshImages();
                break;
            case R.id.item_open_camera://照相
                if (fileSelectDialog != null) {
                    fileSelectDialog.cancel();
                }
                // The camera path passes true. The chooser dialog is closed first, so the camera
                // or permission UI is not shown behind it.
                checkCameraPermission(true);
                break;
            case R.id.item_open_gallary://相册
                if (fileSelectDialog != null) {
                    fileSelectDialog.cancel();
                }
                // The gallery path also goes through the CAMERA permission check, with false
                // recorded as the pending action.
                checkCameraPermission(false);
                break;
            case R.id.item_cancel://取消
                if (fileSelectDialog != null) {
                    fileSelectDialog.cancel();
                }
                break;

            case R.id.title_right:
                commit();
                break;
            default:
                break;

        }
    }

    /**
     * Checks the length of the trimmed text (1 to 1000 characters), then queues every selected
     * image that has not already been uploaded. Only then does it ask for confirmation.
     */
    private void commit() {
        int length = contentEdit.getText().toString().trim().length();
        if (length > 1000) {
            this.showToast(R.string.platfom_word_exceed);
            return;
        }
        // Whitespace-only text trims to length 0 and is refused here.
        if (length < 1) {
            this.showToast(R.string.platfom_word_under_five);
            return;
        }
        // The queue is rebuilt on every commit. Files that uploaded in an earlier, failed round
        // stay in uploadedEntities and are not sent again.
        toUpload = new ArrayList<>();
        for (int i = 0; i < selectedPaths.size(); i++) {
            // The slot index i is kept with the file, so an upload failure can name the image by
            // its position. For example, index 1 is reported as image 2.
            if (!uploadedPaths.contains(selectedPaths.get(i)) && !CommentUtils.contains(uploadedEntities, selectedPaths.get(i))) {
                toUpload.add(new UploadFileEntity(selectedPaths.get(i), "image", i));
            }
        }
        showCommitConfirm();
    }

    /**
     * Confirms before posting. Only the positive button continues, to checkWifiAndUpload.
     */
    private void showCommitConfirm() {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(this.getString(R.string.platfom_putout_qa), this.getString(R.string.sure_send_edit), null, null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                checkWifiAndUpload();
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        // Touching outside does not dismiss the confirm dialog, so the user must choose a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * 启动上传
     */
    private void startUpload() {
        loadingDialog.show();
        // Image preparation runs in MediaUtils. Uploading continues only when it posts message 302
        // back to handler, which calls onImagesTransformed.
        MediaUtils.startTransformImageTask(toUpload, 302, handler);
    }

    /**
     * Swaps the spinner for the progress dialog. The bar is reset to 0 because the dialog is built
     * once and reused across rounds.
     */
    private void onImagesTransformed() {
        loadingDialog.dismiss();
        showUploadProgress();
        uploadProgressBar.setProgress(0);
        uploadProgressText.setText(getString(R.string.aleady_upload) + "0%");
        uploadNext();
    }

    private void checkWifiAndUpload() {
        // With nothing new to upload (no images, or all already sent), the answer is posted
        // directly.
        if (toUpload.isEmpty()) {
            submitQa();
        } else {
            totalUploadCount = toUpload.size();
            // On Wi-Fi uploading starts at once. On other networks a dialog suggests Wi-Fi, and
            // only its positive button starts the upload.
            if (AppUtil.isWifi(this)) {
                startUpload();
            } else {
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null,
                        getString(R.string.suggest_send_with_wifi),
                        getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {

                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                startUpload();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * 发表回答
     */
    private void submitQa() {
        // The loading dialog stays up until the request succeeds or fails. Both callbacks dismiss
        // it.
        loadingDialog.show();
        // Every uploaded entity becomes an {id, url} pair. With no images the list is empty and
        // the JSON reflects an empty list.
        List<PlatformQaDataEntity> imgList = new ArrayList<>();
        for (FileEntity entity : uploadedEntities) {
            imgList.add(new PlatformQaDataEntity(entity.getId(), entity.getUrl()));
        }
        String platformQaImg = "";
        try {
            // If serialisation throws, the stack trace is printed and platformQaImg stays "", and
            // the request is still sent.
            platformQaImg = FastJsonTools.createJsonString(imgList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The trimmed text is what is posted, so leading and trailing whitespace never reaches the
        // server.
        lastText = contentEdit.getText().toString().trim();

        // The answer goes with the member's public choice.
        CommentRequest.submitPlatformAnswer(activity, lastText, qaId, memberId, platformQaImg, isPublicCheck.isChecked(),
                new CyanRequestListener() {

                    @Override
                    public void onRequestSucceeded(Object o) {
                        // The success payload is cast to String and passed on. finishSubmit itself
                        // does not read it.
                        finishSubmit((String) o);
                    }

                    public void finishSubmit(String s) {
                        loadingDialog.dismiss();
                        showToast("已提交");
                        // Posts UpDataAnswerEvent on the default EventBus, so subscribers
                        // elsewhere can reload their answers, before this screen finishes.
                        EventBus.getDefault().post(
                                new UpDataAnswerEvent());
                        finishActi(PlatformAnswerEditActivity.this, 1);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        loadingDialog.dismiss();
                        CommentUtils.showError(activity, e);
                    }
                });

    }

    /**
     * Uploads the head of toUpload. On success, onUploaded records the result and either recurses
     * to the next file or, once the queue is empty, submits the answer. Files therefore go
     * strictly one after another.
     */
    private void uploadNext() {
        // The path is recorded before sending, so the file counts as taken while its upload is in
        // flight.
        uploadedPaths.add(toUpload.get(0).getPath());
        // The bar runs over all the files of this round, those already sent counted whole.
        final int total = totalUploadCount;
        CTMediaCloudRequest.getInstance().uploadFile(toUpload.get(0).getType(), toUpload.get(0).getPath(),
                TemplateManager.getApiVersion(this), FileEntity.class, new UploadSubscriber() {
                    @Override
                    public void onSuccess(Object object) {
                        onUploaded((FileEntity) object);
                    }

                    @Override
                    public void onLoading(long current, long length) {
                        // The first term is this file's share of the bar, computed as long integer
                        // division. The second term counts finished files as whole shares. For
                        // example, total 3, second file (toUpload size 2), current 500 of 1000:
                        // 50000 / 3000 = 16, plus 1 × 100 / 3 = 33, giving 49%.
                        float finished = current * 100L / (length * total)
                                + (total - toUpload.size()) * 100 / total;
                        uploadProgressBar.setProgress((int) finished);
                        uploadProgressText.setText(getString(R.string.aleady_upload) + (int) finished + "%");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        // Undoes the add made at the start of uploadNext. The failed file stays at
                        // the head of toUpload, so a retry sends it again.
                        uploadedPaths.remove(uploadedPaths.size() - 1);
                        showUploadFailDialog();
                    }

                    public void onUploaded(FileEntity entity) {
                        // The local path and type are copied onto the server entity.
                        // removeUploadedPath matches on this path when an image is deleted later.
                        entity.setPath(toUpload.get(0).getPath());
                        entity.setFile_identifier(toUpload.get(0).getType());
                        uploadedEntities.add(entity);
                        // The head is removed only after its entity is stored, so toUpload.get(0)
                        // above still refers to the file that just finished.
                        toUpload.remove(0);
                        if (toUpload.isEmpty()) {
                            progressDialog.dismiss();
                            // Removes the backup files left by image preparation, then posts the
                            // answer.
                            MediaUtils.deleteBakFile();
                            submitQa();
                        } else {
                            uploadNext();
                        }

                    }
                });
    }

    private void showUploadFailDialog() {
        // getIndex is the file's zero-based slot at commit time, so the message shows a one-based
        // image number.
        int imgNum = toUpload.get(0).getIndex() + 1;
        String msg = String.format(getString(R.string.image_attach_upload_fail),
                imgNum);
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, msg,
                getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // Retry reopens the progress dialog, which onFailure dismissed, and
                        // resumes with the same head file. Declining leaves the queue as is, and
                        // the next commit rebuilds it.
                        showUploadProgress();
                        uploadNext();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showUploadProgress() {
        // Built lazily on first use and then reused. The bar spans the screen width minus 50dp and
        // runs from 0 to 100.
        if (progressDialog == null) {
            View progressView = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) progressView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            lp.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension
                    (
                            R.dimen.DIMEN_50DP));
            uploadProgressBar.setLayoutParams(lp);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            uploadProgressText = (TextView) progressView.findViewById(R.id.horizontal_progress_message);
            progressDialog = new Dialog(this, R.style.custom_dialog);
            // The dialog cannot be cancelled, so the user cannot leave it while uploads run.
            // onFailure and the final upload are what dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(progressView);
        }
        progressDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saves the pre-edit text so afterTextChanged can revert an edit that goes over the limit.
        if (s != null) {
            lastText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter and the limit both use the trimmed length, so surrounding spaces neither
        // count nor trip the limit.
        String currentText = contentEdit.getText().toString().trim();
        if (currentText.length() <= 1000 && currentText.length() > 0) {
            inputTextSum.setText(currentText.length() + "");
            inputTextSum.setTextColor(ContextCompat.getColor(this,R.color.color_3b3b3b));
        } else {
            if (currentText.length() == 0) {
                inputTextSum.setText("0");
                inputTextSum.setTextColor(ContextCompat.getColor(this,R.color.color_bbbbbb));
            } else {
                ToastUtils.show(this, this.getResources().getString(R.string.platfom_word_exceed));
                // Reverting with setText fires the watcher again. On the restored text, which is
                // within the limit, that pass just updates the counter.
                contentEdit.setText(lastText);
            }
        }

        // The commit text turns dark once there is at least one non-space character and goes back
        // to grey when there is none.
        if (currentText.length() >= 1) {
            rightTitleView.setTextColor(ContextCompat.getColor(this,R.color.color_333333));
        }else {
            rightTitleView.setTextColor(ContextCompat.getColor(this,R.color.color_dddddd));
        }
    }

    private void checkCameraPermission(boolean toCamera) {
        pendingCamera = toCamera;
        // checkPerms returning true means CAMERA is already granted, so the action runs now.
        // Otherwise permissionCallback resumes it using pendingCamera.
        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
            openCameraOrGallery(toCamera);
        }

    }

    private void openCameraOrGallery(boolean toCamera) {
        if (toCamera) {
            // A millisecond timestamp name gives each shot its own file under
            // AppConfig.IMAGE_FLODER_PATH. The same name is used again in onActivityResult.
            photoName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 101, photoName);
        } else {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            // The gallery gets the current selection and a cap of 3. It returns the full new
            // selection, not just the additions.
            intent.putExtra("max", 3);
            intent.putStringArrayListExtra("selectPhotos", selectedPaths);
            startActivityForResult(intent, 102);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the selection stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + photoName);
                    // A new photo is appended only while fewer than three are held. At three, the
                    // shot is taken but not added.
                    if (selectedPaths.size() < 3) {
                        selectedPaths.add(AppConfig.IMAGE_FLODER_PATH + photoName);
                    }
                    refreshImages();
                    break;
                case 102:
                    // Uploads made for images that were unselected in the gallery are dropped
                    // first. Paths still selected keep their uploads. For example, uploaded [a, b]
                    // with new selection [b, c] drops only a.
                    ArrayList<String> images = data.getStringArrayListExtra("selectPhotos");
                    List<String> toDelete = new ArrayList<>(uploadedPaths);
                    for (String uri : images) {
                        if (uploadedPaths.contains(uri)) {
                            toDelete.remove(uri);
                        }
                    }
                    for (String deletePath : toDelete) {
                        removeUploadedPath(deletePath);
                    }
                    // The returned list replaces the selection outright, which also sets the slot
                    // order.
                    selectedPaths.clear();
                    selectedPaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                    refreshImages();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Redraws the three slots from selectedPaths. All slots are first made visible with delete
     * buttons hidden, then each count case reveals what it needs.
     */
    private void refreshImages() {
        imgLayout1.setVisibility(View.VISIBLE);
        imgLayout2.setVisibility(View.VISIBLE);
        imgLayout3.setVisibility(View.VISIBLE);
        deleteImg1.setVisibility(View.GONE);
        deleteImg2.setVisibility(View.GONE);
        deleteImg3.setVisibility(View.GONE);
        int imgCount = selectedPaths.size();
        // With one image, slot 2 becomes the add button and slot 3 is hidden. With two, slot 3
        // becomes the add button. The add button is always the slot after the last image.
        if (imgCount == 1) {
            askSelectImgSum.setVisibility(View.VISIBLE);
            askSelectImgSum.setText("1");
            ImageUtils.displayImage(activity, "file://" + selectedPaths.get(0), qaImg1, R.drawable.loading_more_default_bg, listOptions);
            deleteImg1.setVisibility(View.VISIBLE);
            qaImg2.setImageResource(R.drawable.platform_imge_add);
            imgLayout3.setVisibility(View.INVISIBLE);
        } else if (imgCount == 2) {
            askSelectImgSum.setVisibility(View.VISIBLE);
            askSelectImgSum.setText("2");
            ImageUtils.displayImage(activity, "file://" + selectedPaths.get(0), qaImg1, R.drawable.loading_more_default_bg, listOptions);
            ImageUtils.displayImage(activity, "file://" + selectedPaths.get(1), qaImg2, R.drawable.loading_more_default_bg, listOptions);
            qaImg3.setImageResource(R.drawable.platform_imge_add);
            deleteImg1.setVisibility(View.VISIBLE);
            deleteImg2.setVisibility(View.VISIBLE);
        } else if (imgCount == 3) {
            askSelectImgSum.setVisibility(View.VISIBLE);
            askSelectImgSum.setText("3");
            ImageUtils.displayImage(activity, "file://" + selectedPaths.get(0), qaImg1, R.drawable.loading_more_default_bg, listOptions);
            ImageUtils.displayImage(activity, "file://" + selectedPaths.get(1), qaImg2, R.drawable.loading_more_default_bg, listOptions);
            ImageUtils.displayImage(activity, "file://" + selectedPaths.get(2), qaImg3, R.drawable.loading_more_default_bg, listOptions);
            deleteImg1.setVisibility(View.VISIBLE);
            deleteImg2.setVisibility(View.VISIBLE);
            deleteImg3.setVisibility(View.VISIBLE);
        } else {
            askSelectImgSum.setVisibility(View.GONE);
            qaImg1.setImageResource(R.drawable.platform_imge_add);
            imgLayout2.setVisibility(View.INVISIBLE);
            imgLayout3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Forgets an upload for a deleted image: it removes the path from uploadedPaths and the first
     * entity whose path matches. The loop stops after the first removal, so the index into the
     * copy still matches the original list.
     */
    private void removeUploadedPath(String path) {
        uploadedPaths.remove(path);
        List<FileEntity> tempList = new ArrayList<>(uploadedEntities);
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).getPath().equals(path)) {
                uploadedEntities.remove(i);
                break;
            }
        }
    }

    /**
     * 显示图片选择框.
     */
    private void showFileSelectDialog() {
        // A new chooser dialog is built on every call. Its three items route back to onClick,
        // where each one cancels it.
        fileSelectDialog = new Dialog(this, R.style.dialog);
        fileSelectDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.platform_file_select_dialog,
                null);
        TextView itemOpenCamera = (TextView) view
                .findViewById(R.id.item_open_camera);
        TextView itemOpenGallary = (TextView) view
                .findViewById(R.id.item_open_gallary);
        TextView itemCancel = (TextView) view
                .findViewById(R.id.item_cancel);
        itemOpenCamera.setOnClickListener(this);
        itemOpenGallary.setOnClickListener(this);
        itemCancel.setOnClickListener(this);
        fileSelectDialog.setContentView(view);
        Window dialogWindow = fileSelectDialog.getWindow();
        // The chooser is pinned to the bottom of the screen at full width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Confirms leaving. Only the positive button finishes the activity, discarding the text and
     * selected images.
     */
    private void showExitConfirm() {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(this.getString(R.string.platfom_cancel_qa), this.getString(R.string.sure_exit_edit), null, null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                finishActi(PlatformAnswerEditActivity.this, 1);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and replaced by the exit confirmation. Other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
