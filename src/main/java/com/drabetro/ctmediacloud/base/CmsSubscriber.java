package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Receives the result of one request on the main thread: the data parsed into the class the
 * request asked for, or the message of a failed request or of a response the server marked as
 * failed.
 */
public abstract class CmsSubscriber<T> extends Subscriber<T> {
    protected Context context;

    public CmsSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String message);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e.getMessage());
    }

    @Override
    public void onCompleted() {
    }
}
