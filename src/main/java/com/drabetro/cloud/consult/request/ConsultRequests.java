package com.drabetro.cloud.consult.request;

import android.content.Context;

import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;

import rx.Subscriber;

/**
 * The consult module's shared requests.
 */
public class ConsultRequests {

    /**
     * Asks for the module's start data; the subscriber gets it as a ConsultStartDataEntity.
     */
    public static OpenCmsClient requestStartData(Context context, Subscriber<ConsultStartDataEntity> subscriber) {
        return CTMediaCloudRequest.getInstance().requestConsultStartData(ConsultStartDataEntity.class, subscriber);
    }
}
