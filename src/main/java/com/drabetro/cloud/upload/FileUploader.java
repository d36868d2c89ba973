package com.drabetro.cloud.upload;

import android.app.Activity;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

/**
 * Uploads one file through the upload call and tells the listener how much of it is sent, then
 * the file the server stored.
 */
public class FileUploader {

    public interface UploadListener {
        void onSuccess(FileEntity fileEntity);

        void onFailure();

        /**
         * @param isUploadFile true while the file itself is being sent
         * @param path         the file being sent
         */
        void onProgress(long totalSize, long bytesWritten, boolean isUploadFile, String path);
    }

    /**
     * @param type       "image", "sound" or "video"
     * @param path       the file to send
     * @param sourcePath the local file it stands for, kept on the stored file's entity as its path
     * @param crop       whether the server is to crop it by cropInfo; the server stores files as
     *                   they are sent, so neither goes with the request
     */
    public static OpenCmsClient upload(Activity activity, final String type, final String path, final String sourcePath, boolean crop,
                                       final UploadListener listener, int cropInfo) {
        return CTMediaCloudRequest.getInstance().uploadFile(type, path, TemplateManager.getApiVersion(activity), FileEntity.class,
                new UploadSubscriber() {
                    @Override
                    public void onSuccess(Object result) {
                        FileEntity fileEntity = (FileEntity) result;
                        fileEntity.setPath(sourcePath);
                        fileEntity.setFile_identifier(type);
                        listener.onSuccess(fileEntity);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        listener.onFailure();
                    }

                    @Override
                    public void onLoading(long current, long total) {
                        listener.onProgress(total, current, true, path);
                    }
                });
    }
}
