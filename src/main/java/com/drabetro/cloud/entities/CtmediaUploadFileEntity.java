package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The answer of a change to the member's own account; for an uploaded picture, its URL under
 * data.upload.
 */
public class CtmediaUploadFileEntity implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private FileEntity upload;

        public FileEntity getUpload() {
            return upload;
        }

        public void setUpload(FileEntity upload) {
            this.upload = upload;
        }
    }
}
