package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.view.View;

/**
 * Colours the status bar of a screen; dark asks for dark icons on a light bar.
 */
public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color, boolean dark) {
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
