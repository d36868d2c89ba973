package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.cetv.zgjy.R;

/**
 * The app's dialogs: confirm dialogs with two buttons, a two-option picker and a progress
 * spinner. Every confirm variant shares one body.
 */
public class DialogUtils {

    private final Context context;

    private DialogUtils(Context context) {
        this.context = context;
    }

    /**
     * Dialogs need the window of the screen they show on, so each call gets its own helper.
     */
    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /**
     * A dialog with an optional title, the message and two buttons. A null button text gives
     * 确定 / 取消. A click closes the dialog and reports the button.
     */
    public Dialog createAlertDialog(String title, String message, String positiveText, String negativeText,
                                    final OnAlertDialogListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).create();
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                View button = dialog.getButton(which);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onPositiveClick(dialog, button);
                } else {
                    listener.onNegativeClick(dialog, button);
                }
            }
        };
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                positiveText != null ? positiveText : context.getString(R.string.utils_dialog_sure), onClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                negativeText != null ? negativeText : context.getString(R.string.utils_dialog_cancel), onClick);
        return dialog;
    }

    public Dialog createToVerifiedAlertDialog(String message, String positiveText, String negativeText,
                                              OnAlertDialogListener listener) {
        return createAlertDialog(null, message, positiveText, negativeText, listener);
    }

    public Dialog createFilletAlertDialog(String message, String positiveText, String negativeText,
                                          OnAlertDialogListener listener) {
        return createAlertDialog(null, message, positiveText, negativeText, listener);
    }

    public void showFiveAlertDialog(int messageId, int positiveId, int negativeId, OnAlertDialogListener listener) {
        createAlertDialog(null, context.getString(messageId), context.getString(positiveId),
                context.getString(negativeId), listener).show();
    }

    /**
     * Shows a picker of two options; the listener gets 0 for the first and 1 for the second.
     */
    public void showAlertDialogOption(String first, String second, boolean cancelable,
                                      final OnAlertDialogOptionListener listener) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{first, second}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickOption(which);
                    }
                })
                .setCancelable(cancelable)
                .show();
    }

    /**
     * A spinner with an optional message that the back key and outside touches do not close.
     */
    public Dialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View view);

        void onNegativeClick(Dialog dialog, View view);
    }

    public interface OnAlertDialogOptionListener {
        void onClickOption(int position);
    }
}
