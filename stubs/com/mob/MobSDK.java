/*
 * Stand-in for MobTech's MobSDK (MobSDK/ShareSDK is not served by any registry): it only keeps the
 * application context that the app hands it at start and gives it back.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    /**
     * Null until init has been called.
     */
    public static Context getContext() {
        return context;
    }
}
