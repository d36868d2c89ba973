/*
 * Turns the activity that owns the given context to landscape or portrait on request. The
 * orientationEnable switch lets a caller stop these requests; while it is false, setLandscape
 * changes nothing.
 */
package com.zt.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * Turns the player's activity to landscape for fullscreen and back to portrait, unless turned off.
 */
public class OrientationHelper {
    private final Context context;
    private boolean orientationEnable = true;

    public OrientationHelper(Context context) {
        this.context = context;
    }

    public void setOrientationEnable(boolean orientationEnable) {
        this.orientationEnable = orientationEnable;
    }

    public void setLandscape(boolean landscape) {
        Activity activity = CTUtils.getActivity(context);
        // With no activity behind the context, as for a service context, nothing is requested and
        // no error is raised.
        if (orientationEnable && activity != null) {
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
