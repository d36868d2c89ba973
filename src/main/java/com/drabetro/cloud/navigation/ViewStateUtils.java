package com.drabetro.cloud.navigation;

import android.content.Context;
import android.view.View;

/**
 * Shows a control as usable or not.
 */
public class ViewStateUtils {

    public static void setEnabledState(Context context, View view, boolean enabled) {
        view.setEnabled(enabled);
    }
}
