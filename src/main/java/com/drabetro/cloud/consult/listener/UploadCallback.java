package com.drabetro.cloud.consult.listener;

import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;

/**
 * Told by a question form that its question passed the checks and is ready to be sent.
 */
public interface UploadCallback {
    void onSubmit(ConsultUploadFileEntity entity);
}
