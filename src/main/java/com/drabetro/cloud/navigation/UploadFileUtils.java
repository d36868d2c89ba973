package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.os.Handler;

import com.drabetro.cloud.entities.UploadFileEntity;

import java.util.ArrayList;

/**
 * Readies the files of an upload queue, then tells the handler (message whatToSend) to send the
 * first of them. The pictures are sent as they are, so they are ready at once.
 */
public class UploadFileUtils {

    public static void prepareFiles(Activity activity, ArrayList<UploadFileEntity> files, int whatToSend, Handler handler) {
        if (!files.isEmpty()) {
            handler.sendEmptyMessage(whatToSend);
        }
    }
}
