package com.drabetro.cloud.consult.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.utils.DialogUtils;

/**
 * Dialogs of the question forms.
 */
public class SelectDialogUtil {

    /**
     * Shows the message with a button that closes it.
     */
    public static void showDialog(Activity activity, String message) {
        DialogUtils.getInstance(activity).createAlertDialog(null, message, activity.getString(R.string.lib_sureTitle), null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
