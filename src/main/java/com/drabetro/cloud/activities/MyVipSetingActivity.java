/*
 * Edits a VIP account's avatar and description. The avatar row opens a camera/gallery choice. The
 * camera writes captureTime.jpg (request 600) and the gallery returns a picked URI (601); both are
 * cropped 1:1 into captureTime.png (602). The cropped image is decoded, saved on a worker thread
 * under a new timestamp name, uploaded, and its URL submitted through editVip, after which
 * UpDataVipEvent is posted and the activity finishes. The description row opens
 * EditVipIntroduceActivity for result 100000; its returned text is shown and the same event is
 * posted, which makes MyVipListActivity reload.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.EventBus.UpDataVipEvent;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CtmediaUploadFileEntity;
import com.drabetro.cloud.utils.ImageLoader2;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.MediaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVipSetingActivity extends BaseActivity implements View.OnClickListener {
    private String accountId;
    private String avatarUrl;
    private String desc;
    private ImageView avatarView;
    private TextView descText;

    /**
     * Timestamp that names both the camera output (.jpg) and the crop output (.png). It is saved
     * in onSaveInstanceState and restored in initData so the names still match if the activity is
     * recreated while the camera is open.
     */
    private long captureTime;

    /**
     * Crop destination, recomputed from captureTime at the start of every onActivityResult and
     * later read back by saveBitmapAndUpload.
     */
    private Uri imageUri;
    private Bitmap bitmap;
    private Dialog progressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_browsing_history_layout:
                showPhotoPicker();
                break;
            case R.id.my_comment_layout:
                Intent intent = new Intent(this, EditVipIntroduceActivity.class);
                intent.putExtra("AccountId", accountId);
                intent.putExtra("Avatar", avatarUrl);
                intent.putExtra("desc", desc);
                // 100000 is the request code matched in onActivityResult to pick up the edited
                // description.
                startActivityForResult(intent, 100000);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        accountId = intent.getStringExtra("AccountId");
        avatarUrl = intent.getStringExtra("Avatar");
        desc = intent.getStringExtra("desc");
        // Restores the timestamp of a capture started before the activity was recreated; without
        // it the camera and crop file names would not match.
        if (savedInstanceState != null) {
            captureTime = savedInstanceState.getLong("captureTime");
        }
        if (!EventBus.getDefault().isRegistered(this)) { // 如果未注册
            EventBus.getDefault().register(this);    // 注册eventBus
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpDataVipEvent event) {
        onUpdateVip(event);

    }

    public void onUpdateVip(UpDataVipEvent event) {
    }

    @Override
    protected void initView() {

        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleRes(R.string.my_vip_setting);
        // One progress dialog is reused: it is shown before saving the bitmap and dismissed on
        // every failure path or after the edit succeeds.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        avatarView = (ImageView) findViewById(R.id.my_user_icon);
        descText = (TextView) findViewById(R.id.desc_tv);

        findViewById(R.id.my_browsing_history_layout).setOnClickListener(this);
        findViewById(R.id.my_comment_layout).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {

        BgTool.setTextColorAndIcon(this,  (TextView) findView(R.id.my_vip_setting_head_right),
                R.string.text_icon_scroll_right);
        BgTool.setTextColorAndIcon(this, (TextView) findView(R.id.my_comment_right),
                R.string.text_icon_scroll_right);
        descText.setText(desc);
        ImageLoader2.load(this, avatarUrl, avatarView);
    }

    private void showPhotoPicker() {

        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true,
                new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int option) {
                        switch (option) {
                            case 0:
                                // The timestamp is taken before the permission check, so it is
                                // already set when the camera result returns under request 600.
                                captureTime = System.currentTimeMillis();
                                if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
                                    MediaUtils.startCamera(MyVipSetingActivity.this, 600, captureTime + ".jpg");
                                }
                                break;
                            case 1:
                                MediaUtils.selectImageFromAlbum(activity, 601);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before resultCode is checked, so it follows captureTime even for cancelled results;
        // for example captureTime 1700 gives IMAGE_FLODER_PATH + "1700.png".
        imageUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png"));
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 601:
                    //相册
                    MediaUtils.startUCrop(this, 602, data.getData(), imageUri, 1,1,true);
                    break;
                case 600:
                    //相机
                    Uri cameruUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + captureTime + ".jpg"));
                    MediaUtils.startUCrop(this, 602, cameruUri, imageUri, 1,1,true);
                    break;
                case 602:
                    finishCrop();
                    break;
                case 100000:
                    // The editor returns the new text under "updata"; posting UpDataVipEvent makes
                    // MyVipListActivity reload.
                    desc = data.getStringExtra("updata");
                    descText.setText(desc);
                    EventBus.getDefault().post(new UpDataVipEvent(1));
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("captureTime", captureTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void finishCrop() {
        // Decoding happens synchronously inside saveBitmapAndUpload, so the bitmap is already in
        // memory when the crop file is deleted; only the save and upload run later.
        saveBitmapAndUpload();
        FileUtlis.deleteFile(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png");
    }

    private void saveBitmapAndUpload() {
        // The saved copy gets its own millisecond name, separate from captureTime, and the upload
        // path is built as IMAGE_FLODER_PATH + fileName + ".png".
        final String fileName = System.currentTimeMillis() + "";
        bitmap = null;
        if (imageUri != null) {
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(imageUri);
                // If the crop file is missing, bitmap stays null and the method falls through to
                // the failure toast without showing the dialog.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (bitmap != null) {
            progressDialog.show();
            // Writing the file runs off the UI thread; the bitmap is recycled once written, and
            // the upload is posted back to the UI thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(MyVipSetingActivity.this, bitmap, fileName);
                        bitmap.recycle();
                        MyVipSetingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                /**
                                 * 上传文件
                                 */
                                String filePath = AppConfig.IMAGE_FLODER_PATH + fileName + ".png";
                                uploadPhoto(filePath);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed save dismisses the dialog shown above and reports the failure
                        // on the UI thread.
                        MyVipSetingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                showToast(R.string.select_photo_fail);
                            }
                        });
                    }
                }
            }.start();
        } else {
            showToast(R.string.select_photo_fail);
        }
    }

    private void uploadPhoto(String imgurl) {
        // Guards the upload against an empty path.
        if (TextUtils.isEmpty(imgurl)) {
            showToast(R.string.thumb_isnull);
            return;
        }
        CTMediaCloudRequest.getInstance().uploadAccountCtmedia(accountId, imgurl, CtmediaUploadFileEntity.class,
                new UploadSubscriber() {
                    @Override
                    public void onSuccess(Object returnObj) {
                        handleUploadResult((CtmediaUploadFileEntity) returnObj);
                    }

                    @Override
                    public void onLoading(long total, long current) {

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        showToast(R.string.requestfail);
                    }

                    public void handleUploadResult(CtmediaUploadFileEntity fileEntity) {
                        // The upload counts as successful only when every level down to a
                        // non-empty URL is present; any missing level dismisses the dialog and
                        // shows the request failure.
                        if (fileEntity != null && fileEntity.getData() != null && fileEntity.getData().getUpload() != null && fileEntity.getData().getUpload().getUrl() != null && !"".equals(fileEntity.getData().getUpload().getUrl())){
                            submitAvatar(fileEntity.getData().getUpload().getUrl(),"");
                        }else {
                            progressDialog.dismiss();
                            showToast(R.string.requestfail);
                        }
                    }
                });
    }

    private void submitAvatar(String avaterurl, final String desc) {

        // Submits the uploaded URL as the new avatar, with an empty string as the third argument.
        CTMediaCloudRequest.getInstance().editVip(accountId, avaterurl, "", CtmediaUploadFileEntity.class,
                new UploadSubscriber() {
                    @Override
                    public void onSuccess(Object returnObj) {
                        CtmediaUploadFileEntity subscribeEntity = (CtmediaUploadFileEntity) returnObj;
                        handleEditResult(subscribeEntity);
                    }

                    @Override
                    public void onLoading(long total, long current) {

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        showToast(R.string.requestfail);
                    }

                    public void handleEditResult(CtmediaUploadFileEntity subscribeEntity) {
                        // The response body is not inspected: any successful call shows success,
                        // posts UpDataVipEvent so the list page reloads, and closes this screen.
                        showToast(R.string.commit_success);
                        progressDialog.dismiss();
                        EventBus.getDefault().post(new UpDataVipEvent(1));
                        finish();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_vip_setting;
    }
}
