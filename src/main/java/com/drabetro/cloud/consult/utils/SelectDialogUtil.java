/*
 * Shows the two dialogs the question forms use: a message with a single confirming button, built
 * by the library's dialog helper, and a plain list dialog with two rows. Both close themselves
 * when a button or row is tapped.
 */
package com.drabetro.cloud.consult.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
        // No title is given, and the button text comes from the library's own string; both dialog
        // callbacks only dismiss.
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

    public interface SelectDialogListener {
        void onSelect(int position);
    }

    /**
     * Offers the two choices; the listener hears the chosen one's position (0 or 1).
     */
    public static void showSelectDialog(Activity activity, String first, String second, boolean cancelable,
                                        final SelectDialogListener listener) {
        // When cancelable is true, a back press or outside tap closes the list without calling the
        // listener at all.
        new AlertDialog.Builder(activity).setItems(new String[]{first, second}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the listener runs, so the listener can open
                // another dialog while this list is already closing.
                dialog.dismiss();
                listener.onSelect(which);
            }
        }).setCancelable(cancelable).show();
    }
}
