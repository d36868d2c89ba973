package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * The device's Android id, which stays the same for this app on this device.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
