package com.drabetro.cloud.views;

import android.app.Activity;
import android.app.AlertDialog;

import cn.cetv.zgjy.R;

/**
 * The one-time notice of what this version brings, shown over the youliao menu it names
 * (parentId, menuId).
 */
public class VersionUpdateHelper {
    private static VersionUpdateHelper instance;
    public int parentId;
    public int menuId;

    public static synchronized VersionUpdateHelper getInstance() {
        if (instance == null) {
            instance = new VersionUpdateHelper();
        }
        return instance;
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.stream_version_update).setPositiveButton(R.string.stream_ok, null).show();
    }
}
