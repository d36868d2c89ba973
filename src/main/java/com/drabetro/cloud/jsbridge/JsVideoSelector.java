/*
 * Lets a web page pick or record a video, uploads it and reports the outcome to a Handler as JSON.
 * selectVideo shows a two-option dialog and opens VideoUploadActivity with isRecord set by the
 * chosen option. uploadVideo builds a base64 thumbnail, sets the uploading flag, uploads the file
 * through FileUploader and moves a ProgressBar. The success and failure callbacks clear the flag,
 * which lets selectVideo run again. Each result is wrapped in a JsSdkEntity tagged "videoSelect"
 * and posted as a message with what 200.
 */
package com.drabetro.cloud.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.upload.FileUploader;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkVideoEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * 选择视频provider
 */
public class JsVideoSelector {

    /**
     * Reset to an empty string at the start of each upload and stays empty if no frame could be
     * read; the success callback reads it later.
     */
    private String thumbBase64;
    private Activity activity;
    private Handler handler;
    /**
     * True from the start of an upload until its success or failure callback runs; while it is
     * set, selectVideo only shows a toast.
     */
    private boolean uploading;

    public JsVideoSelector(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void selectVideo() {
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_video));
            return;
        }
        DialogUtils.getInstance(activity).showAlertDialogOption(activity.getString(R.string.open_video),
                activity.getString(R.string.open_video_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int which) {
                        Intent intent = new Intent(activity, VideoUploadActivity.class);
                        // Option 0 sets isRecord to true and option 1 sets it to false; any other
                        // value starts the activity without the extra.
                        switch (which) {
                            case 0:
                                intent.putExtra("isRecord", true);
                                break;
                            case 1:
                                intent.putExtra("isRecord", false);
                                break;
                        }
                        activity.startActivity(intent);
                        AnimationUtil.setActivityAnimation(activity, 0);
                    }
                });
    }

    public void uploadVideo(final VideoUploadActivity.VideoEntity videoEntity, final ProgressBar progressBar, final int cropInfo) {
        // Requests a frame from the video file for the thumbnail; a null bitmap leaves the
        // thumbnail empty.
        Bitmap bitmap = AppImageUtils.getVideoBitmap(videoEntity.getPath(), 800, 600);
        thumbBase64 = "";
        if (bitmap != null) {
            thumbBase64 = AppImageUtils.bitmapToBase64(bitmap);
        }
        uploading = true;
        FileUploader.upload(activity, "video", videoEntity.getPath(), videoEntity.getPath(), false, new FileUploader.UploadListener() {
            @Override
            public void onSuccess(FileEntity fileEntity) {
                // The flag is cleared before the result is sent, so a new selection is allowed as
                // soon as the page hears of the outcome.
                uploading = false;
                JsSdkVideoEntity result = new JsSdkVideoEntity();
                result.setVideoDuration(videoEntity.getDuration());
                result.setVideoId(fileEntity.getVid());
                result.setVideoUrl(fileEntity.getUrl());
                result.setStatus("complete");
                result.setThumb(thumbBase64);
                sendVideoResult(result);
            }

            @Override
            public void onFailure() {
                uploading = false;
                // The failure entity carries only the status "failed", with no id, url, duration
                // or thumbnail.
                JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                videoEntity.setStatus("failed");
                sendVideoResult(videoEntity);
            }

            @Override
            public void onProgress(long totalSize, long bytesWritten, boolean isUploadFile, String str) {
                // The value is a whole percentage computed in long before the cast; for example,
                // 512 of 2048 bytes gives 51200 / 2048 = 25.
                progressBar.setProgress((int) (bytesWritten * 100 / totalSize));
            }
        }, cropInfo);
    }

    private void sendVideoResult(JsSdkVideoEntity data) {
        JsSdkEntity<JsSdkVideoEntity> object = new JsSdkEntity<>();
        object.setMethod("videoSelect");
        object.setData(data);
        // Exceptions are printed and swallowed, so no message is sent in that case.
        try {
            String jsonStr = FastJsonTools.createJsonString(object);
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = jsonStr;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
