package com.drabetro.ctmediacloud.base;

/**
 * Receives the progress and the result of a file upload on the main thread: the uploaded file's
 * entity, or the error of a failed upload.
 */
public abstract class UploadSubscriber extends ErrorInfoSubscriber {

    public UploadSubscriber() {
        super(null);
    }

    /**
     * @param current bytes sent so far
     * @param total   bytes of the file
     */
    public void onLoading(long current, long total) {
    }
}
