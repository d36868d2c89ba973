/*
 * Launches image, video and audio picking or capture screens, and routes permission results back
 * to the right launcher. The choice is kept in static fields: the pick methods set mediaType (0
 * for image, 1 for video) and useCamera or recordVideo before checking permissions.
 * onPermissionResult reads those fields later to decide which launcher to run.
 * checkMediaPermission must be called on a BaseActivity or BaseFragmentActivity to register the
 * callback that brings the activity's permission result to onPermissionResult. Results come back
 * to the caller's onActivityResult under request codes 101 to 104.
 */
package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.activities.VideoUploadActivity.VideoEntity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaPicker{

    public static final int REQUEST_SELECT_VIDEO = 101;
    public static final int REQUEST_SELECT_AUDIO = 102;
    public static final int REQUEST_PHOTO = 103;
    public static final int REQUEST_SELECT_IMAGE = 104;
    /**
     * 0 means image and 1 means video. The pick methods write it and onPermissionResult reads it,
     * and because it is static the latest caller's choice wins.
     */
    public static int mediaType;

    public interface NoPermissionListener {
        void onNoPermission(List<String> noPermissionList);
    }

    public static ArrayList<UploadFileEntity> uploadFiles = new ArrayList();
    public static ArrayList<String> imagePaths = new ArrayList();
    /**
     * useCamera and recordVideo remember the last pick choice, so a relaunch after a permission
     * result uses the same mode.
     */
    public static boolean useCamera;
    public static boolean recordVideo;
    /**
     * The file name generated for the latest camera capture; it stays here until the camera result
     * comes back.
     */
    public static String imagePath;
    public static ArrayList<FileEntity> fileEntities = new ArrayList<>();

    /**
     * Image-only variant that passes null videos; the null is used only if mediaType is 1 when the
     * result arrives.
     */
    public static void checkImagePermission(Activity activity, ArrayList<String> selectedImages, boolean isFromNewsBrokeEdit, NoPermissionListener listener){
        checkMediaPermission(activity,selectedImages,null,isFromNewsBrokeEdit,listener);
    }

    /**
     * Builds a callback that holds these arguments and forwards the host activity's permission
     * result to onPermissionResult. Only BaseActivity and BaseFragmentActivity hosts get one; any
     * other activity gets no callback.
     */
    public static void checkMediaPermission(final Activity activity, final ArrayList<String> imagePaths, final ArrayList<VideoEntity> videos, final boolean isFromNewsBrokeEdit,final NoPermissionListener listener) {

        if(activity instanceof BaseActivity) {
            BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
                @Override
                public void noPermission(List<String> noPermissionList) {onPermissionResult(noPermissionList,activity,imagePaths,videos,isFromNewsBrokeEdit,listener);}};

            ((BaseActivity)activity).setPermissionCallback(permissionCallback);

        }else if(activity instanceof BaseFragmentActivity){
            BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
                @Override
                public void noPermission(List<String> noPermissionList) {onPermissionResult(noPermissionList,activity,imagePaths,videos,isFromNewsBrokeEdit,listener);}};

            ((BaseFragmentActivity)activity).setPermissionCallback(permissionCallback);
        }
    }

    /**
     * When nothing is missing, it relaunches the picker chosen by mediaType, where any value other
     * than 0 or 1 launches nothing. It then calls listener.onNoPermission with the empty list, so
     * the listener hears about the granted case as well. When something is missing, the listener
     * is not called and only a dialog may be shown. noPermissionList must not be null.
     */
    public static void onPermissionResult(List<String> noPermissionList,Activity activity, ArrayList<String> imagePaths, ArrayList<VideoEntity> videos, boolean isFromNewsBrokeEdit, NoPermissionListener listener) {
        if (noPermissionList.size() == 0) {
            if (mediaType == 0) {
                launchImageCapture(activity, imagePaths, useCamera);
            } else if (mediaType == 1) {
                startVideoUpload(activity, videos, recordVideo, isFromNewsBrokeEdit);
            }

            if(listener != null){
                listener.onNoPermission(noPermissionList);
            }
            return;
        }

        // Only the first missing permission is checked. The framework returns false here when the
        // user chose not to be asked again, and also before any request, so the explanatory dialog
        // shows in those cases.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, noPermissionList.get(0))) {
            // The positive button only dismisses the dialog, and the negative button does nothing.
            ActivityUtils.showPermDialog(activity, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onPositiveClick(Dialog mDialog, View mView) {
                    mDialog.dismiss();
                }

                @Override
                public void onNegativeClick(Dialog mDialog, View mView) {
                }
            });
        }
    }

    /**
     * The fragment receives the result under REQUEST_SELECT_AUDIO, and mediaIndices travels as the
     * "mediaList" extra.
     */
    public static void startAudioRecord(Fragment fragment, List<AudioEntity> uploadAudios, ArrayList<BrokeMediaIndex> mediaIndices, boolean isFromNewsBrokeEdit) {
        Intent intent = new Intent(fragment.getActivity(), BrokeAudioRecordActivity.class);
        intent.putExtra("isFromNewsBrokeEdit", isFromNewsBrokeEdit);
        intent.putExtra("mediaList",mediaIndices);
        fragment.startActivityForResult(intent, REQUEST_SELECT_AUDIO);
        AnimationUtil.setActivityAnimation(fragment.getActivity(), 0);
    }


    /**
     * The choice is stored in static state before the check, so a later permission result launches
     * the same kind of picker. When hasPermissions returns false, nothing launches here.
     */
    public static void pickImage(Activity activity, ArrayList<String> selectedImages, boolean isUseCamera) {
        mediaType = 0;
        useCamera = isUseCamera;
        boolean hasPermissions = hasPermissions(activity, new String[]{});
        if (hasPermissions) {
            launchImageCapture(activity, selectedImages, useCamera);
        }
    }

    /**
     * Fragment variant: selectedImageIndexs reaches only the gallery path, and the fragment
     * receives the result.
     */
    public static void pickImageFromFragment(Fragment fragment, ArrayList<String> selectedImages, ArrayList<BrokeMediaIndex> selectedImageIndexs, boolean isUseCamera) {
        mediaType = 0;
        useCamera = isUseCamera;
        boolean hasPermissions = hasPermissions(fragment.getActivity(), new String[]{});
        if (hasPermissions) {
            launchImageCaptureFromFragment(fragment, selectedImages, selectedImageIndexs, useCamera);
        }
    }

    /**
     * Returns true below API 23 (Android 6.0), where permissions are granted at install. Otherwise
     * it collects the ungranted entries, and if any exist it requests the whole array with request
     * code 100 and returns false, so the outcome comes back later. An empty array adds nothing and
     * returns true.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> permissionList = new ArrayList<>();

        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        // Any missing permission triggers a request for the whole set
        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissions, 100);
            return false;
        }

        return true;
    }

    public static void launchImageCapture(Activity activity, ArrayList<String> selectedImages, boolean isUseCamera) {
        if (isUseCamera) {
            // The name is the current time in milliseconds plus ".jpg", stored in the static
            // imagePath before launching so it can be read once the camera returns.
            imagePath = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(activity, REQUEST_PHOTO, imagePath);
        } else {
            // The current selection goes to the gallery screen along with REQUEST_SELECT_IMAGE.
            ActivityUtils.startSelectImageActivity(activity, selectedImages, REQUEST_SELECT_IMAGE);
        }
    }

    public static void launchImageCaptureFromFragment(Fragment fragment, ArrayList<String> selectedImages, ArrayList<BrokeMediaIndex> selectedImageIndexs, boolean isUseCamera) {
        if (isUseCamera) {
            imagePath = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(fragment, REQUEST_PHOTO, imagePath);
        } else {
            ActivityUtils.startSelectImageActivity(fragment, selectedImages, selectedImageIndexs, REQUEST_SELECT_IMAGE);
        }
    }

    /**
     * Sets mediaType to 1 and stores recordVideo, so a permission result relaunches the video
     * screen with the same record flag.
     */
    public static void pickVideoFromFragment(Fragment fragment, ArrayList<VideoEntity> videos, ArrayList<BrokeMediaIndex> mediaIndices, boolean isRecord, boolean isFromNewsBrokeEdit) {
        mediaType = 1;
        recordVideo = isRecord;

        boolean hasPermissions = hasPermissions(fragment.getActivity(), new String[]{});
        if (hasPermissions) {
            startVideoUploadFromFragment(fragment, videos, mediaIndices, recordVideo, isFromNewsBrokeEdit);
        }
    }

    /**
     * Activity variant: it passes videoCount 3 and no mediaList, while the fragment variant passes
     * mediaList but no videoCount. The result returns under REQUEST_SELECT_VIDEO.
     */
    public static void startVideoUpload(Activity activity, ArrayList<VideoEntity> videos, boolean isRecord, boolean isFromNewsBrokeEdit) {
        Intent videoUpload = new Intent(activity, VideoUploadActivity.class);
        videoUpload.putExtra("isRecord", isRecord);
        videoUpload.putExtra("isFromNewsBrokeEdit", isFromNewsBrokeEdit);
        videoUpload.putParcelableArrayListExtra("list", videos);
        videoUpload.putExtra("videoCount", 3);
        activity.startActivityForResult(videoUpload, REQUEST_SELECT_VIDEO);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    public static void startVideoUploadFromFragment(Fragment fragment, ArrayList<VideoEntity> videos, ArrayList<BrokeMediaIndex> mediaIndices, boolean isRecord, boolean isFromNewsBrokeEdit) {
        Intent videoUpload = new Intent(fragment.getActivity(), VideoUploadActivity.class);
        videoUpload.putExtra("isRecord", isRecord);
        videoUpload.putExtra("isFromNewsBrokeEdit", isFromNewsBrokeEdit);
        videoUpload.putParcelableArrayListExtra("list", videos);
        videoUpload.putExtra("mediaList", mediaIndices);
        fragment.startActivityForResult(videoUpload, REQUEST_SELECT_VIDEO);
        AnimationUtil.setActivityAnimation(fragment.getActivity(), 0);
    }
}
