/*
 * Saves a bitmap as a PNG named fileName + ".png" in the app's image folder.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.drabetro.cloud.base.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoaderUtil {

    /**
     * Writes bitmap as PNG to the app's image folder under fileName + ".png".
     */
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String fileName) throws IOException {
        File file = new File(AppConfig.IMAGE_FLODER_PATH + fileName + ".png");
        // Creates the image folder when it is absent; if it still cannot be made, opening the
        // stream throws an IOException to the caller.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally so the file is released even when compress throws.
            out.close();
        }
    }
}
