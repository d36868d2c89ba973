package com.zt.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.utils.ScreenUtils;

/**
 * Screen and activity helpers for the player.
 */
public class CTUtils {

    /**
     * The activity a view's context belongs to, or null when it belongs to none (a service).
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * True when the context has no activity or its activity is finishing or destroyed.
     */
    public static boolean isActivityFinishing(Context context) {
        Activity activity = getActivity(context);
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static int getStatusBarHeight(Context context) {
        return AppUtil.getStatusBarHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
