/*
 * Asks the server for the upload state of one query id and reports it back to a Handler as a JSON
 * string. queryUploadStatus makes the request through CTMediaCloudRequest and wraps a non-null
 * reply with the id and state. A null reply or a failure sends a null payload instead.
 * sendUploadStatus puts the payload in a JsSdkEntity tagged "transStatusQuery", serialises it with
 * FastJsonTools and posts it as a message with what 200.
 */
package com.drabetro.cloud.jsbridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkUploadQueryEntity;
import com.drabetro.cloud.entities.UploadQueryEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.FastJsonTools;

/**
 * 查询上传状态并通过 Handler 回传结果
 */
public class JsUploadStatusBridge {

    private Activity activity;
    /**
     * Receives every result as a message whose what is 200 and whose obj is the JSON string.
     */
    private Handler handler;

    public JsUploadStatusBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void queryUploadStatus(final String queryId) {
        CTMediaCloudRequest.getInstance().uploadQuery(queryId, UploadQueryEntity.class,
                new CmsBackgroundSubscriber<UploadQueryEntity>(activity) {
                    @Override
                    public void onSuccess(UploadQueryEntity result) {
                        handleResult(result);
                    }

                    private void handleResult(UploadQueryEntity result) {
                        if (result != null) {
                            JsSdkUploadQueryEntity entity = new JsSdkUploadQueryEntity();
                            // The query id is echoed back so the receiver can match this reply to
                            // its request.
                            entity.setId(queryId);
                            entity.setStatus(result.getState());
                            sendUploadStatus(entity);
                        } else {
                            // A null result still produces a reply, with data null, so the caller
                            // is not left waiting.
                            sendUploadStatus(null);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // Failure is reported exactly like a null result, so the receiver cannot
                        // tell the two apart.
                        sendUploadStatus(null);
                    }
                });
    }

    private void sendUploadStatus(JsSdkUploadQueryEntity data) {
        JsSdkEntity<JsSdkUploadQueryEntity> object = new JsSdkEntity<>();
        object.setMethod("transStatusQuery");
        object.setData(data);
        // If serialising or sending throws, the exception is only printed and no message reaches
        // the handler.
        try {
            String jsonStr = FastJsonTools.createJsonString(object);
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = jsonStr;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
