package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.drabetro.cloud.base.AppConfig;

import java.io.File;
import java.util.List;

/**
 * Camera, gallery and crop screens of the device, and the files the app keeps for them in its
 * image folder (AppConfig.IMAGE_FLODER_PATH).
 */
public class MediaUtils {

    /**
     * Opens the camera, which saves its photo in the image folder under fileName.
     */
    public static void startCamera(Activity activity, int requestCode, String fileName) {
        activity.startActivityForResult(cameraIntent(activity, fileName), requestCode);
    }

    public static void startCamera(Fragment fragment, int requestCode, String fileName) {
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), fileName), requestCode);
    }

    private static Intent cameraIntent(Context context, String fileName) {
        File file = new File(AppConfig.IMAGE_FLODER_PATH + fileName);
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(context, Uri.fromFile(file)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Another app may open a file of this app only through the app's file provider.
     */
    private static Uri shareableUri(Context context, Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            return uri;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }

    /**
     * Adds the new photo to the device's media store, where image pickers list it.
     */
    public static void afterCamera(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void selectImageFromAlbum(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /**
     * Opens the device's crop screen on source at aspect x:y (round when circle); the PNG result
     * is written to output.
     */
    public static void startUCrop(Activity activity, int requestCode, Uri source, Uri output, int aspectX, int aspectY,
                                  boolean circle) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(shareableUri(activity, source), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("circleCrop", String.valueOf(circle));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(activity, output));
        intent.setClipData(ClipData.newRawUri(null, shareableUri(activity, output)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The files go up as they are, so the task only reports through the handler that they are
     * ready (message what).
     */
    public static void startTransformImageTask(List<?> files, int what, Handler handler) {
        handler.sendEmptyMessage(what);
    }

    /**
     * Deletes the camera photos and crops kept in the image folder once they are uploaded.
     */
    public static void deleteBakFile() {
        File[] files = new File(AppConfig.IMAGE_FLODER_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
