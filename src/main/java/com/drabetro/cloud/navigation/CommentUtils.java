package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.text.TextUtils;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.FileEntity;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.util.List;

/**
 * Helpers of the screens that post through the comment service.
 */
public class CommentUtils {

    /**
     * Whether one of the uploaded files was uploaded from the local path.
     */
    public static boolean contains(List<FileEntity> files, String path) {
        for (FileEntity file : files) {
            if (path.equals(file.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the member why the comment service refused a post.
     */
    public static void showError(Activity activity, CyanException e) {
        showErrorMessage(activity, e.error_msg);
    }

    /**
     * Tells the member why a request was refused: the server's reason carried by the error.
     */
    public static void handleError(Activity activity, Throwable e) {
        showErrorMessage(activity, e.getMessage());
    }

    public static void showErrorMessage(Activity activity, String message) {
        ToastUtils.show(activity, TextUtils.isEmpty(message) ? activity.getString(R.string.cyan_login_fail) : message);
    }
}
