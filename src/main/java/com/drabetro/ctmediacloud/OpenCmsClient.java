package com.drabetro.ctmediacloud;

import rx.Subscription;

/**
 * Handle of one API request; the screen that started it cancels it when it goes away.
 */
public class OpenCmsClient {
    private final Subscription subscription;

    public OpenCmsClient(Subscription subscription) {
        this.subscription = subscription;
    }

    public void cancelRequests() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
