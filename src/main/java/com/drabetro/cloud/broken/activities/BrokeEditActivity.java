/*
 * Lets a user compose a report with a title, body text, location, public or anonymous mode, a
 * category and attached images, audio and video, then uploads the attachments and publishes the
 * report. Attachments live in two views at once: mediaIndexes is the ordered list the grid adapter
 * shows, while photoPaths, audioEntities and videoEntities hold the same files per kind, and child
 * screens hand back updated lists through onActivityResult. Sending runs prepareSend, the confirm
 * dialog, checkWifiAndUpload, startImageTransform, handler message 300, startUploadProgress, a
 * chain of uploadNextFile calls and finally submitBroke. uploadedPaths and uploadedFiles record
 * what is already on the server, so a repeated send queues only files not yet uploaded. The send
 * button's state is recomputed after text edits and after every activity result.
 */
package com.drabetro.cloud.broken.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.BrokeEditTypeActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapter.BaseRecyclerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.adapter.BrokeEditAdapter;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.entities.BrokeImageDataEntity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.BrokePublish;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CmsSpinner;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.config.MediaFileType;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.map.geolocation.TencentLocation;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the title field's TextWatcher, which drives the remaining-characters counter, and as the
 * grid's click listener for previewing attachments.
 */
public class BrokeEditActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, BaseRecyclerAdapter.OnItemClickListener {
    private RelativeLayout titleLayout;
    private TextView leftButton;
    private TextView titleText;
    private TextView sendButton;
    private TextView titleCountText;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView locationIcon;
    private TextView locationText;
    private TextView typeText;
    private CmsSpinner brandSpinner;
    private TextView cleanButton;
    private TextView imageButton;
    private TextView audioButton;
    private TextView videoButton;
    private RecyclerView resourceRecyclerView;
    /**
     * Starts true and changes only through the type selector's result 109; submitBroke sends it as
     * "1" or "0".
     */
    private boolean isPublic = true;
    /**
     * Image paths in the order the gallery or camera produced them; this list is handed to the
     * preview and gallery screens.
     */
    private ArrayList<String> photoPaths;
    private ArrayList<VideoUploadActivity.VideoEntity> videoEntities;
    private List<AudioEntity> audioEntities;
    /**
     * Server results for files already uploaded. handleUploaded stamps each one with its local
     * path and kind ("image", "sound" or "video"), and submitBroke builds the attachment JSON from
     * this list.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Rebuilt by each prepareSend. Index 0 is the file being uploaded, and it is removed only
     * after that upload succeeds.
     */
    private List<UploadFileEntity> pendingUploads;
    /**
     * Local paths of uploaded files. uploadNextFile adds a path before its request starts and
     * onFailure takes it back out, and prepareSend skips every path found here.
     */
    private List<String> uploadedPaths;
    private Dialog progressDialog;
    private int apiVersion;
    /**
     * Timestamp-based name of the photo being taken. It is saved in the instance state so that
     * result 103 still finds the file if the activity is recreated while the camera is open.
     */
    private String cameraFileName = "";
    private BrokeEditAdapter mediaAdapter;
    private TencentLocation location;
    private Intent audioServiceIntent;
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressText;
    private Dialog uploadDialog;
    private AccountEntity accountEntity;
    /**
     * Stays false until the blacklist request answers. A failed request also leaves it false;
     * while it is true, prepareSend refuses to send.
     */
    private boolean inBlackList = false;
    /**
     * Blocks a second confirm dialog. prepareSend sets it, and each way out of the confirm dialog
     * clears it.
     */
    private boolean isSending = false;
    /**
     * Size of the queue when the upload starts. onLoading divides by it to turn per-file progress
     * into overall progress.
     */
    private int totalUploadCount;
    private DisplayImageOptions imageOptions;
    /**
     * Ordered attachments shown in the grid; each entry has a path and a type, where 2 is image, 3
     * is audio and 4 is video. The video and photo pickers return a replacement list, so in those
     * cases the adapter is reset with setItems instead of being notified.
     */
    private ArrayList<BrokeMediaIndex> mediaIndexes;
    /**
     * Categories taken from the launching intent. The spinner lists every item's name, and
     * submitBroke maps spinner position p to item p + 1.
     */
    private List<BrokeMenuEntity.BrokeMenuItem> brokeMenuItems;
    private String longitude;
    private String latitude;
    /**
     * Together with the two fields below, these remember the media choice the user made before the
     * permission check, so permissionCallback can resume it. permissionAction 0 means image pick
     * and 1 means video.
     */
    private boolean isCameraChosen;
    private boolean isRecordChosen;
    private int permissionAction;

    /**
     * Receives the message that MediaUtils.startTransformImageTask posts once the queued files are
     * processed, and continues the upload on the looper of the thread that created the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 300 is the only one handled; the same number is passed to
            // startTransformImageTask. Other messages are ignored.
            switch (msg.what) {
                case 300:
                    startUploadProgress();
                    break;
            }
        }
    };

    /**
     * An empty denied list means the camera permission is held, so the action recorded in
     * permissionAction runs with the remembered camera or record choice.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPerms) {
            if (deniedPerms.size() == 0) {
                if (permissionAction == 0)
                    launchCameraOrGallery(isCameraChosen);
                else if(permissionAction==1)
                    openVideoUpload(isRecordChosen);
            } else {
                // When the system reports that no rationale should be shown for the first denied
                // permission, a dialog with the camera permission message appears instead, and the
                // pending action is not run.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(BrokeEditActivity.this, deniedPerms.get(0)))
                    ActivityUtils.showPermDialog(BrokeEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog alertDialog, View button) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog alertDialog, View button) {
                        }
                    });
            }
        }
    };

    /**
     * Finishes at once only when the title, the body and the media grid are all empty; otherwise
     * it asks first. For example, with empty text and one attached photo the adapter count is 1,
     * so the confirmation dialog is shown.
     */
    private void confirmExit() {
        boolean close = true;
        if (titleEdit.getText() != null && titleEdit.getText().length() > 0)
            close = false;
        if (contentEdit.getText() != null && contentEdit.getText().length() > 0)
            close = false;
        if (mediaAdapter != null && mediaAdapter.getItemCount() > 0)
            close = false;

        if (close)
            finishActi(BrokeEditActivity.this, 1);
        else
            DialogUtils.getInstance(BrokeEditActivity.this).createAlertDialog(getString(R.string.cancle_newsbrokeedit), getString(R.string.sure_exit_edit),
                    null, null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog alertDialog, View button) {
                            alertDialog.dismiss();
                            finishActi(BrokeEditActivity.this, 1);
                        }

                        @Override
                        public void onNegativeClick(Dialog alertDialog, View button) {
                            alertDialog.dismiss();
                        }
                    }).show();
    }

    /**
     * Back is routed through confirmExit and consumed, so it cannot leave the screen without the
     * unsaved-content check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The map picker returns lng, lat and address through request code 107.
            case R.id.newsbrokeedit_location_layout:
                Intent intent = new Intent(this, NewsBrokeMapActivity.class);
                startActivityForResult(intent, 107);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.newsbrokeedit_type:
                openTypeSelector();
                break;
            // Sending needs a bound mobile number. If it is empty, the bind dialog opens, and its
            // result 108 stores the number so the next tap proceeds.
            case R.id.newsbrokeedit_send:
                if (StringUtils.isEmpty(accountEntity.getMobile()))
                    showBindMobileDialog();
                else
                    prepareSend();
                break;
            // Only the title is cleared. The title watcher then hides this button again, because
            // the trimmed text is empty.
            case R.id.broke_edit_clean:
                titleEdit.setText("");
                break;
            case R.id.newsbrokeedit_image:
                showImageOptions();
                break;
            case R.id.newsbrokeedit_audio:
                openAudioRecorder();
                break;
            case R.id.newsbrokeedit_video:
                showVideoOptions();
                break;
            case R.id.tx_indicatorleft:
                confirmExit();
                break;
        }
    }

    /**
     * Asynchronous. Until it answers, and after a failure, inBlackList stays false, so sending is
     * allowed during that time.
     */
    private void loadBlackListState() {
        CTMediaCloudRequest.getInstance().requestBrokeBlackList(accountEntity.getMemberid(), BrokePublish.class, new CmsSubscriber<BrokePublish>(this) {
            @Override
            public void onFailure(String s) {
                inBlackList = false;
            }

            @Override
            public void onSuccess(BrokePublish brokePublish) {
                if (brokePublish.isIs_in_blacklist()) {
                    inBlackList = true;
                } else {
                    inBlackList = false;
                }
            }
        });
    }

    /**
     * Checks, in order, the blacklist flag, the 36-character title limit and the isSending guard,
     * then queues every attachment in grid order whose path is not yet uploaded. The per-kind
     * counters number only the files queued this time: for a grid of [image A (uploaded), image B,
     * video C], B gets image index 0 and C gets video index 0. The failure dialog shows that index
     * plus one.
     */
    private void prepareSend() {
        if (inBlackList) {
            ToastUtils.show(this, getResources().getString(R.string.broke_in_black_list));
        } else {
            // Same limit as the counter in afterTextChanged, which shows 0 once the title passes
            // 36 characters.
            if (titleEdit.getText() != null && titleEdit.getText().length() > 36) {
                showToast(R.string.word_count_hint);
            } else {
                if (!isSending) {
                    isSending = true;
                    pendingUploads = new ArrayList<>();
                    int countImage = 0;
                    int countAudio = 0;
                    int countVideo = 0;
                    for (int i = 0; i < mediaIndexes.size(); i++) {
                        int type = mediaIndexes.get(i).getType();
                        String path = mediaIndexes.get(i).getPath();
                        switch (type) {
                            case 2:
                                if (!uploadedPaths.contains(path))
                                    pendingUploads.add(new UploadFileEntity(path, "image", countImage++));
                                break;
                            case 3:
                                if (!uploadedPaths.contains(path))
                                    pendingUploads.add(new UploadFileEntity(path, "sound", countAudio++));
                                break;
                            case 4:
                                if (!uploadedPaths.contains(path))
                                    pendingUploads.add(new UploadFileEntity(path, "video", countVideo++));
                                break;
                        }
                    }

                    // The dialog is shown even when nothing needs uploading; checkWifiAndUpload
                    // then publishes directly.
                    showSendConfirmDialog();
                }
            }
        }
    }

    /**
     * Passes the current mode so the selector can show it; the choice returns through request code
     * 109.
     */
    private void openTypeSelector() {
        Intent intent = new Intent(this, BrokeEditTypeActivity.class);
        intent.putExtra("isPublic", isPublic);
        startActivityForResult(intent, 109);
    }

    /**
     * Every way out of this dialog (confirm, decline, or cancel by back) resets isSending. Only
     * confirm goes on to the upload, and outside touches are disabled so the dialog cannot vanish
     * without one of these paths.
     */
    private void showSendConfirmDialog() {
        Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.send_newsbrokeedit), getString(R.string.sure_send_edit),
                null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog alertDialog, View button) {
                        alertDialog.dismiss();
                        isSending = false;
                        checkWifiAndUpload();
                    }

                    @Override
                    public void onNegativeClick(Dialog alertDialog, View button) {
                        alertDialog.dismiss();
                        isSending = false;
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                isSending = false;
            }
        });
        alertDialog.show();
    }

    /**
     * Opens the mobile binding screen with the current account; the bound number comes back
     * through request code 108.
     */
    private void showBindMobileDialog() {
        Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_bound_mobile),
                null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog alertDialog, View button) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(BrokeEditActivity.this, BoundMobileActivity.class);
                        intent.putExtra("accountEntity", accountEntity);
                        startActivityForResult(intent, 108);
                        AnimationUtil.setActivityAnimation(BrokeEditActivity.this, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog alertDialog, View button) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Shows the busy dialog and hands the whole queue to MediaUtils, which posts message 300 to
     * handler when it finishes. The upload then continues in startUploadProgress.
     */
    private void startImageTransform() {
        progressDialog.show();
        MediaUtils.startTransformImageTask(pendingUploads, 300, handler);
    }

    /**
     * showUploadDialog must run before the progress views are touched, because it creates
     * uploadProgressBar and uploadProgressText the first time it is called.
     */
    private void startUploadProgress() {
        progressDialog.dismiss();
        showUploadDialog();
        uploadProgressBar.setProgress(0);
        uploadProgressText.setText(getString(R.string.aleady_upload) + "0%");
        uploadNextFile();
    }

    /**
     * An empty queue goes straight to publishing. Otherwise the queue size is fixed as the
     * progress denominator, and off Wi-Fi the user must confirm first; declining leaves the queue
     * in place without uploading.
     */
    private void checkWifiAndUpload() {
        if (pendingUploads.isEmpty()) {
            submitBroke();
        } else {
            totalUploadCount = pendingUploads.size();
            if (AppUtil.isWifi(this)) {
                startImageTransform();
            } else {
                Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(
                        null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog alertDialog, View button) {
                                alertDialog.dismiss();
                                startImageTransform();
                            }

                            @Override
                            public void onNegativeClick(Dialog alertDialog, View button) {
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    }

    /**
     * Uploads the head of the queue. The next file starts only from this file's success callback,
     * so uploads run strictly one after another.
     */
    private void uploadNextFile() {
        uploadedPaths.add(pendingUploads.get(0).getPath());

        // IMAGE is also the fallback when the type string matches none of the three kinds.
        MediaFileType fileType = MediaFileType.IMAGE;

        if ("image".equals(pendingUploads.get(0).getType())) {
            fileType = MediaFileType.IMAGE;
        } else if ("sound".equals(pendingUploads.get(0).getType())) {
            fileType = MediaFileType.SOUND;
        } else if ("video".equals(pendingUploads.get(0).getType())) {
            fileType = MediaFileType.VIDEO;
        }

        CTMediaCloudRequest.getInstance().uploadFile(fileType, pendingUploads.get(0).getPath(), TemplateManager.getApiVersion(this), FileEntity.class, new UploadSubscriber() {
            @Override
            public void onSuccess(Object o) {
                FileEntity entity = (FileEntity) o;
                handleUploaded(entity);
            }

            /**
             * 上传中回调
             *
             * @param current 已上传字节数
             * @param total   总字节数
             */
            @Override
            public void onLoading(long current, long total) {
                // The first term is the current file's share of the whole and the second is the
                // share of files already finished. For example, with 4 files, 3 still pending, and
                // 50 of 100 bytes sent: 5000 / 400 = 12 in long division, plus 1 * 100 / 4 = 25,
                // gives 37%.
                float progress = current * 100l / (totalUploadCount * total) + (totalUploadCount - pendingUploads.size()) * 100 / totalUploadCount;
                uploadProgressBar.setProgress((int) progress);
                uploadProgressText.setText(getString(R.string.aleady_upload) + (int) progress + "%");
            }

            /**
             * 错误回调
             */
            @Override
            public void onFailure(Throwable t) {
                // The failed file stays at the head of pendingUploads, and the path pushed at the
                // start is dropped again. A retry from the dialog therefore uploads the same file,
                // and a fresh send queues it again.
                uploadDialog.dismiss();
                uploadedPaths.remove(uploadedPaths.size() - 1);
                showUploadFailDialog();
            }

            // Labels the server entity with the local path and kind, then moves the head from
            // pending to uploaded. When the queue empties it hides the dialog, calls
            // MediaUtils.deleteBakFile and publishes; otherwise it chains the next upload.
            public void handleUploaded(FileEntity entity) {
                entity.setPath(pendingUploads.get(0).getPath());
                entity.setFile_identifier(pendingUploads.get(0).getType());
                uploadedFiles.add(entity);
                pendingUploads.remove(0);
                if (pendingUploads.isEmpty()) {
                    uploadDialog.dismiss();
                    MediaUtils.deleteBakFile();
                    submitBroke();
                } else
                    uploadNextFile();
            }

        });
    }

    /**
     * Built once and reused for later uploads and retries. The bar width is the screen width minus
     * a fixed dimension, and the dialog is not cancellable, so it stays up until the upload
     * finishes or fails.
     */
    private void showUploadDialog() {
        if (uploadDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) dialogView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            params.width = (int) (ScreenUtils.getScreenWidth(this) - this.getResources().getDimension(R.dimen.DIMEN_100PX));
            uploadProgressBar.setLayoutParams(params);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            uploadProgressText = (TextView) dialogView.findViewById(R.id.horizontal_progress_message);
            uploadDialog = new Dialog(this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(dialogView);
        }
        uploadDialog.show();
    }

    /**
     * The message names the kind and the 1-based position among the files of that kind queued in
     * this send; for example, index 0 shows as 1. Any type other than image or sound uses the
     * video message. Continuing reopens the upload dialog and retries the head; declining leaves
     * the uploaded records intact for the next send.
     */
    private void showUploadFailDialog() {
        String type = pendingUploads.get(0).getType();
        int index = pendingUploads.get(0).getIndex() + 1;
        String title;
        if (type.equals("image"))
            title = String.format(getString(R.string.image_attach_upload_fail), index);
        else if (type.equals("sound"))
            title = String.format(getString(R.string.audio_attach_upload_fail), index);
        else
            title = String.format(getString(R.string.video_attach_upload_fail), index);

        Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(
                null, title, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog alertDialog, View button) {
                        alertDialog.dismiss();
                        showUploadDialog();
                        uploadNextFile();
                    }

                    @Override
                    public void onNegativeClick(Dialog alertDialog, View button) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Builds the attachment list from uploadedFiles in upload order. Images become objects with id
     * and URL, sound becomes an "audio" entry with the vid, and everything else becomes a "video"
     * entry with the vid.
     */
    private void submitBroke() {
        progressDialog.show();
        List<BrokeDataInfoEntity> list = new ArrayList<>();
        for (FileEntity entity : uploadedFiles) {
            String type = entity.getFile_identifier();
            if (type.equals("image")) {
                BrokeImageDataEntity imageEntity = new BrokeImageDataEntity(entity.getId(), entity.getUrl());
                list.add(new BrokeDataInfoEntity("image", imageEntity));
            } else if (type.equals("sound")) {
                list.add(new BrokeDataInfoEntity("audio", entity.getVid()));
            } else {
                list.add(new BrokeDataInfoEntity("video", entity.getVid()));
            }
        }

        String jsonString = "";
        try {
            // If serialization throws, the exception is printed and the request goes out with the
            // string's initial value.
            jsonString = FastJsonTools.createJsonString(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Spinner position 0 selects item 1 of brokeMenuItems, position 1 selects item 2, and so
        // on.
        String classify_id = brokeMenuItems.get(brandSpinner.getSelectedItemPosition() + 1).getId();

        // Sends the trimmed title and body, the member id, the displayed location text, the stored
        // coordinates, "1" or "0" for public mode, the category id, the constant 2 and the
        // attachment JSON.
        CTMediaCloudRequest.getInstance().publishBroke(titleEdit.getText().toString().trim(), contentEdit.getText().toString().trim(), accountEntity.getMemberid(),
                locationText.getText().toString(), longitude, latitude, isPublic ? "1" : "0", classify_id, 2, jsonString, String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onFailure(String s) {
                        // On failure the server message is shown, and the draft and upload records
                        // stay, so the next send does not upload the same files again.
                        showToast(s);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The whole answer, with the new report under the data's "publish".
                        BaseResultEntity baseResultEntity = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
                        // Posts BROKE_ADD on the default EventBus so other screens can refresh,
                        // and finishes this screen before the detail screen is started from the
                        // parsed response.
                        showToast(R.string.send_success);
                        progressDialog.dismiss();
                        EventBus.getDefault().post(ContentEditEnum.BROKE_ADD);
                        finishActi(BrokeEditActivity.this, 1);

                        // Without a data section, or if the "publish" part cannot be parsed, the
                        // screen still closes and no detail screen opens.
                        if (baseResultEntity.getData() != null) {

                            try {
                                BrokePublish brokePublish = FastJsonTools.createJsonBean(baseResultEntity.getData().getPublish(), BrokePublish.class);
                                if (brokePublish != null)
                                    openBrokeDetail(brokePublish);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_edit_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The launching intent must carry "menuEntity", because it is cast and read here without a
        // null check.
        brokeMenuItems = ((BrokeMenuEntity) getIntent().getSerializableExtra("menuEntity")).getList();
        mediaIndexes = new ArrayList<>();
        uploadedFiles = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        videoEntities = new ArrayList<>();
        audioEntities = new ArrayList<>();
        photoPaths = new ArrayList<>();
        imageOptions = ImageOptionsUtils.getListOptions(1);
        location = LocationUtils.getInstance().getLocation();
        if (savedInstanceState != null) {
            // Restores the photo name so a camera result arriving after recreation refers to the
            // right file.
            cameraFileName = savedInstanceState.getString("cameraFileName", "");
        }
        this.isPublic = true;
        accountEntity = AccountUtils.getAccountEntity(this);

        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);

        // The blacklist request starts here, so a tap on send before it answers proceeds as if the
        // user were not blacklisted.
        loadBlackListState();

        // Posts a release event to the audio service, then starts the service; onDestroy stops it
        // through audioServiceIntent.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
        audioServiceIntent = new Intent(this, AudioPlayerService.class);
        startService(audioServiceIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFileName", cameraFileName);
    }

    @Override
    protected void initView() {

        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        findView(R.id.iv_indicatorright).setVisibility(View.INVISIBLE);
        leftButton = (TextView) findView(R.id.tx_indicatorleft);
        leftButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, leftButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.send_newsbroke);
        sendButton = (TextView) findView(R.id.newsbrokeedit_send);
        sendButton.setOnClickListener(this);

        titleEdit = (EditText) findView(R.id.newsbrokeedit_title);
        titleCountText = (TextView) findView(R.id.title_left_sum);

        contentEdit = (EditText) findView(R.id.newsbrokeedit_content);

        locationIcon = (TextView) findView(R.id.newsbrokeedit_location_icon);
        BgTool.setTextColorAndIcon(this, locationIcon, R.string.text_icon_comment_location, R.color.color_507DAF, true);

        locationText = (TextView) findView(R.id.newsbrokeedit_location);
        findView(R.id.newsbrokeedit_location_layout).setOnClickListener(this);
        typeText = (TextView) findView(R.id.newsbrokeedit_type);
        typeText.setOnClickListener(this);

        titleEdit.addTextChangedListener(this);

        cleanButton = (TextView) findView(R.id.broke_edit_clean);
        BgTool.setTextColorAndIcon(this, cleanButton, R.string.text_icon_clear, R.color.color_dddddd, true);
        cleanButton.setOnClickListener(this);
        cleanButton.setVisibility(View.GONE);

        imageButton = (TextView) findView(R.id.newsbrokeedit_image);
        imageButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, imageButton, R.string.text_icon_broke_edit_image, R.color.color_999999, true);

        audioButton = (TextView) findView(R.id.newsbrokeedit_audio);
        audioButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, audioButton, R.string.text_icon_comment_microphone, R.color.color_999999, true);

        videoButton = (TextView) findView(R.id.newsbrokeedit_video);
        videoButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, videoButton, R.string.text_icon_broke_edit_video, R.color.color_999999, true);

        initBrandSpinner();

        initRecyclerView();

        setPermissionCallback(permissionCallback);
    }

    /**
     * Three-column grid over mediaIndexes; the adapter also receives drag events and a delete
     * callback routed to onItemDelete.
     */
    private void initRecyclerView() {
        resourceRecyclerView = (RecyclerView) findView(R.id.newsbrokeedit_resource_layout);
        resourceRecyclerView.setNestedScrollingEnabled(false);
        resourceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mediaAdapter = new BrokeEditAdapter(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        // audio items span the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Audio entries (type 3) fill a whole row of 3 spans; images and videos take one
                // cell each.
                if (mediaAdapter.getItems().get(position).getType() == 3)
                    return 3;

                return 1;
            }
        });

        resourceRecyclerView.setLayoutManager(layoutManager);
        mediaAdapter.setItems(this, mediaIndexes);
        mediaAdapter.setDragListener(this);
        mediaAdapter.setItemListener(this::onItemDelete);
        resourceRecyclerView.setAdapter(mediaAdapter);
    }

    /**
     * Returns early when there are no categories. If any name is empty, it returns before setList,
     * so the spinner gets no list at all.
     */
    private void initBrandSpinner() {
        if (brokeMenuItems == null || brokeMenuItems.size() < 1)
            return;

        brandSpinner = (CmsSpinner) findView(R.id.spinner);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < brokeMenuItems.size(); i++) {
            String text = brokeMenuItems.get(i).getName();
            if (StringUtils.isEmpty(text))
                return;

            list.add(text);
        }

        brandSpinner.setList(list);
    }

    /**
     * The path is read before anything is removed. The file is then dropped from its per-kind
     * list, from the upload records and from the grid, which keeps all three in step.
     */
    public void onItemDelete(View view, int position) {
        String removedPath = mediaAdapter.getItems().get(position).getPath();
        switch (mediaAdapter.getItems().get(position).getType()) {
            case 2:
                photoPaths.remove(indexOfPhoto(removedPath));
                break;
            case 3:
                audioEntities.remove(indexOfAudio(removedPath));
                break;
            case 4:
                videoEntities.remove(indexOfVideo(removedPath));
                break;
        }

        removeUploadedPath(removedPath);
        removeMediaIndex(removedPath);
    }

    /**
     * A tap on an image opens the preview with every photo and the tapped one's index, and result
     * 104 returns the new selection. A tap on a video opens the player, and result 106 removes
     * that video. Audio entries do nothing here.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (mediaAdapter.getItems().get(position).getType()) {
            case 2:
                Intent intent = new Intent(this, PicPreviewActivity.class);
                intent.putStringArrayListExtra("photoList", photoPaths);
                intent.putExtra("index", indexOfPhoto(mediaAdapter.getItems().get(position).getPath()));
                intent.putExtra("isFromNewsBrokeEdit", true);
                intent.putParcelableArrayListExtra("mediaList", mediaIndexes);
                startActivityForResult(intent, 104);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case 4:
                Intent intentVideo = new Intent(this, NewsBrokeVideoActivity.class);
                intentVideo.putExtra("position", indexOfVideo(mediaAdapter.getItems().get(position).getPath()));
                intentVideo.putExtra("path", mediaAdapter.getItems().get(position).getPath());
                startActivityForResult(intentVideo, 106);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    /**
     * Case-insensitive path lookup. It returns 0 for a null list, an empty path or no match, so
     * callers act on the first element in those cases.
     */
    private int indexOfPhoto(String path) {
        if (photoPaths == null || StringUtils.isEmpty(path))
            return 0;

        for (int i = 0; i < photoPaths.size(); i++) {
            if (photoPaths.get(i).equalsIgnoreCase(path)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Same lookup as indexOfPhoto, over the recorded audio list.
     */
    private int indexOfAudio(String path) {
        if (audioEntities == null || StringUtils.isEmpty(path))
            return 0;

        for (int i = 0; i < audioEntities.size(); i++) {
            if (audioEntities.get(i).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Same lookup as indexOfPhoto, over the video list.
     */
    private int indexOfVideo(String path) {
        if (videoEntities == null || StringUtils.isEmpty(path))
            return 0;

        for (int i = 0; i < videoEntities.size(); i++) {
            if (videoEntities.get(i).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Send is enabled only when the spinner is not on the last category, the title is not empty,
     * and there is body text or at least one attachment. For example, with title "A", no body, one
     * photo and the spinner on item 0 of 3, it is enabled; disabled is shown at half opacity.
     */
    private void updateSendButtonState() {
        if (brandSpinner.getSelectedItemPosition() != brokeMenuItems.size() - 1 && !StringUtils.isEmpty(titleEdit.getText().toString()) &&
                (!StringUtils.isEmpty(contentEdit.getText().toString()) || !photoPaths.isEmpty() || !audioEntities.isEmpty() || !videoEntities.isEmpty())) {
            sendButton.setEnabled(true);
            sendButton.setAlpha(1f);
        } else {
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.5f);
        }
    }

    /**
     * Runs after initView, so the edit fields exist when these watchers are attached.
     */
    @Override
    protected void afterViewInit() {
        apiVersion = TemplateManager.getApiVersion(this);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the trimmed text, so a title of only spaces keeps the clear button hidden
                // even though the counter counts those spaces.
                if (titleEdit.getText().toString().trim().equals("")) {
                    cleanButton.setVisibility(View.GONE);
                } else {
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButtonState();
            }
        });
        titleEdit.setOnFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButtonState();
            }
        });

        closeKeyboard();
        updateSendButtonState();
        // Builds the address from province, city, district, street and street number, skipping any
        // part equal to "Unknown". Without a location, both coordinates are sent as "360" and a
        // no-location message is shown.
        if (location != null) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            locationText.setText(("Unknown".equals(location.getProvince()) ? "" : location.getProvince())
                    + ("Unknown".equals(location.getCity()) ? "" : location.getCity())
                    + ("Unknown".equals(location.getDistrict()) ? "" : location.getDistrict())
                    + ("Unknown".equals(location.getStreet()) ? "" : location.getStreet())
                    + ("Unknown".equals(location.getStreetNo()) ? "" : location.getStreetNo()));
        } else {
            longitude = "360";
            latitude = "360";
            locationText.setText(getResources().getString(R.string.not_location));
        }

        // Matches the initial isPublic value of true.
        typeText.setText(R.string.type_public_publish);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results marked OK change the data, but the send button is recomputed after every
        // result.
        if (resultCode == Activity.RESULT_OK) {
            List<String> list;
            switch (requestCode) {
                case 101:
                    // The video screen returns the full video list and a full replacement for
                    // mediaIndexes, so the adapter is reset rather than notified.
                    videoEntities = data.getParcelableArrayListExtra("list");
                    mediaIndexes = data.getParcelableArrayListExtra("mediaList");
                    mediaAdapter.setItems(this, mediaIndexes);
                    break;
                case 102:
                    AudioEntity audioEntity = new AudioEntity();
                    // A missing duration extra defaults to 0. The clip is appended at the end of
                    // the grid.
                    audioEntity.setAudioTime(data.getIntExtra("time", 0));
                    audioEntity.setPath(data.getStringExtra("path"));
                    audioEntities.add(audioEntity);
                    mediaIndexes.add(new BrokeMediaIndex(3, audioEntity.getPath(), audioEntity.getAudioTime()));
                    mediaAdapter.notifyItemInserted(mediaIndexes.size() - 1);
                    break;
                case 103:
                    // The photo path is the image folder joined with cameraFileName, set when the
                    // camera was launched or restored from the saved state.
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                    photoPaths.add(AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                    mediaIndexes.add(new BrokeMediaIndex(2, AppConfig.IMAGE_FLODER_PATH + cameraFileName));
                    mediaAdapter.notifyItemInserted(mediaIndexes.size() - 1);
                    break;
                // Finds uploaded images the user deselected. It starts from all uploaded paths,
                // removes those still selected and removes audio and video paths. For example,
                // uploaded [a.jpg, b.jpg, c.mp4] with selection [a.jpg] leaves [b.jpg], whose
                // upload record is then dropped so submitBroke no longer sends it.
                case 104:
                    list = new ArrayList<>(uploadedPaths);
                    for (String path : data.getStringArrayListExtra("selectPhotos")) {
                        if (uploadedPaths.contains(path))
                            list.remove(path);
                    }

                    for (FileEntity entity : uploadedFiles) {
                        if (entity.getFile_identifier().equals("sound") || entity.getFile_identifier().equals("video"))
                            list.remove(entity.getPath());
                    }

                    for (String path : list) {
                        removeUploadedPath(path);
                    }

                    photoPaths.clear();
                    photoPaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                    mediaIndexes = data.getParcelableArrayListExtra("mediaList");
                    mediaAdapter.setItems(this, mediaIndexes);
                    break;
                // Removes the audio at the returned position (default 0) from the upload records,
                // the audio list and the grid, reading its path before removal.
                case 105:
                    String audioPath = audioEntities.get(data.getIntExtra("position", 0)).getPath();
                    removeUploadedPath(audioPath);
                    audioEntities.remove(data.getIntExtra("position", 0));
                    removeMediaIndex(audioPath);
                    break;
                case 106:
                    // Same removal as case 105, applied to the video list.
                    String videoPath = videoEntities.get(data.getIntExtra("position", 0)).getPath();
                    removeUploadedPath(videoPath);
                    videoEntities.remove(data.getIntExtra("position", 0));
                    removeMediaIndex(videoPath);
                    break;
                case 107:
                    // Empty coordinates become "0", and an empty address keeps the current
                    // location text.
                    longitude = StringUtils.isEmpty(data.getStringExtra("lng")) ? "0" : data.getStringExtra("lng");
                    latitude = StringUtils.isEmpty(data.getStringExtra("lat")) ? "0" : data.getStringExtra("lat");
                    String address = StringUtils.isEmpty(data.getStringExtra("address")) ? locationText.getText().toString() : data.getStringExtra("address");
                    locationText.setText(address);
                    break;
                case 108:
                    // Persists the bound number so the next send passes the mobile check in
                    // onClick.
                    accountEntity.setMobile(data.getStringExtra("mobile"));
                    AccountUtils.setAccountEntity(this, accountEntity);
                    break;
                case 109:
                    // A missing extra means anonymous mode.
                    isPublic = data.getBooleanExtra("isPublic", false);
                    typeText.setText(isPublic ? R.string.type_public_publish : R.string.type_anonymity_publish);
                    break;
            }
        }

        updateSendButtonState();
    }

    /**
     * Searches from the end and removes the last entry whose path matches case-insensitively, then
     * notifies the adapter at that position.
     */
    private void removeMediaIndex(String path) {
        int index = -1;
        for (int i = mediaIndexes.size() - 1; i >= 0; i--) {
            if (path.equalsIgnoreCase(mediaIndexes.get(i).getPath())) {
                index = i;
                break;
            }
        }

        mediaIndexes.remove(index);
        mediaAdapter.notifyItemRemoved(index);
    }

    /**
     * The loop reads a copy while removing by index from uploadedFiles; both lists are in the same
     * order, and the loop stops after the first exact match.
     */
    private void removeUploadedPath(String removedPath) {
        uploadedPaths.remove(removedPath);
        List<FileEntity> list = new ArrayList<>(uploadedFiles);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPath().equals(removedPath)) {
                uploadedFiles.remove(i);
                break;
            }
        }
    }

    /**
     * Option 0 records a new video and option 1 picks existing ones; both go through the camera
     * permission check.
     */
    private void showVideoOptions() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_video),
                getString(R.string.open_video_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        switch (position) {
                            case 0:
                                startVideoCapture(true);
                                break;
                            case 1:
                                startVideoCapture(false);
                                break;
                        }
                    }
                });
    }

    /**
     * Records the choice first, so that if the permission must be granted later,
     * permissionCallback resumes through permissionAction 1 with the same record flag.
     */
    private void startVideoCapture(boolean isRecord) {
        permissionAction = 1;
        isRecordChosen = isRecord;
        if (checkPerms(new String[]{"android.permission.CAMERA"})) {
            openVideoUpload(isRecord);
        }
    }

    /**
     * Passes the current video and media lists so the picker can return complete replacements.
     * Integer.MAX_VALUE is the video count limit, and the result arrives as 101.
     */
    private void openVideoUpload(boolean isRecord) {
        Intent intent = new Intent(this, VideoUploadActivity.class);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("isFromNewsBrokeEdit", true);
        intent.putParcelableArrayListExtra("list", videoEntities);
        intent.putParcelableArrayListExtra("mediaList", mediaIndexes);
        intent.putExtra("videoCount", Integer.MAX_VALUE);
        startActivityForResult(intent, 101);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * The recorder returns one clip's path and duration through request code 102.
     */
    private void openAudioRecorder() {
        Intent intent = new Intent(this, BrokeAudioRecordActivity.class);
        intent.putExtra("isFromNewsBrokeEdit", true);
        startActivityForResult(intent, 102);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Option 0 takes a photo and option 1 opens the gallery; both need the camera permission.
     */
    private void showImageOptions() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera),
                getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        switch (position) {
                            case 0:
                                startImagePick(true);
                                break;
                            case 1:
                                startImagePick(false);
                                break;
                        }
                    }
                });
    }

    /**
     * Same resume pattern as startVideoCapture, using permissionAction 0 and the camera flag.
     */
    private void startImagePick(boolean isCamera) {
        isCameraChosen = isCamera;
        permissionAction = 0;
        if (checkPerms(new String[]{"android.permission.CAMERA"})) {
            launchCameraOrGallery(isCamera);
        }
    }

    /**
     * The camera path creates a fresh timestamp name, and the result arrives as 103. The gallery
     * allows up to 15 photos, starts from the current selection and returns through 104.
     */
    private void launchCameraOrGallery(boolean isCamera) {
        if (isCamera) {
            cameraFileName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, cameraFileName);
        } else {
            Intent intent = new Intent(BrokeEditActivity.this, PicGalleryActivity.class);
            intent.putExtra("max", 15);
            intent.putStringArrayListExtra("selectPhotos", photoPaths);
            intent.putParcelableArrayListExtra("mediaList", mediaIndexes);
            startActivityForResult(intent, 104);
            AnimationUtil.setActivityAnimation(BrokeEditActivity.this, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows how many of the 36 allowed characters remain: 30 typed shows 6, and 40 typed shows
        // 0.
        if (s.length() <= 36) {
            titleCountText.setText((36 - s.length()) + "");
        } else {
            titleCountText.setText("0");
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Opens the new report only when the network is available. The detail screen gets a BrokeItem
     * that carries just the report id, marked as the user's own and coming from the editor.
     */
    private void openBrokeDetail(BrokePublish brokePublish) {

        if (AppUtil.isNetworkAvailable(this)) {
            BrokeItem brokeItem = new BrokeItem();
            brokeItem.setReportid(brokePublish.getReportid());
            Intent intent = new Intent(this, BrokeDetailActivity.class);
            intent.putExtra("entity", brokeItem);
            intent.putExtra("isMyBroke", true);
            intent.putExtra("isFromEdit", true);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the audio service that initData started.
        if (audioServiceIntent != null)
            stopService(audioServiceIntent);
    }
}
