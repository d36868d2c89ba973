package com.drabetro.cloud.base;

import android.os.Environment;

/**
 * Fixed settings of the app.
 */
public class AppConfig {
    /**
     * Folder of the photos the camera takes for upload; ends with a separator so a file name can be
     * appended.
     */
    public static final String IMAGE_FLODER_PATH = Environment.getExternalStorageDirectory().getPath() + "/zgjy/images/";

    /**
     * Statistics actions reported to the server: [0] a read, [1] a share.
     */
    public static final String[] TJs = {"read", "share"};
}
