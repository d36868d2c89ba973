package com.drabetro.cloud.askpoliticsaccount;

import android.os.SystemClock;

/**
 * Tells a tap that follows the previous one too closely, so that one tap opens one screen.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isRepeatedClick() {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return repeated;
    }
}
