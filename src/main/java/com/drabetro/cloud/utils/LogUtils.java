/*
 * Sends messages to Android's debug log; debug does the same as log.
 */
package com.drabetro.cloud.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }
}
