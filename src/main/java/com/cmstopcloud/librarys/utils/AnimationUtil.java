package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;

import cn.cetv.zgjy.R;

public class AnimationUtil {

    /**
     * Sets the transition of the activity just started or finished: 0 opens from the right,
     * 1 closes to the right, 5 opens from the bottom, 6 fades. Other types, and a context that is
     * not an activity, keep the default transition.
     */
    public static void setActivityAnimation(Context context, int type) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        switch (type) {
            case 0:
                activity.overridePendingTransition(R.anim.utils_slide_in_right, 0);
                break;
            case 1:
                activity.overridePendingTransition(0, android.R.anim.slide_out_right);
                break;
            case 5:
                activity.overridePendingTransition(R.anim.utils_slide_in_bottom, 0);
                break;
            case 6:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}
