package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Receives the result of a check on the main thread; a failure comes with its error, whose
 * message is the server's reason.
 */
public abstract class ErrorInfoSubscriber extends Subscriber<Object> {
    protected Context context;

    public ErrorInfoSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(Object result);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(Object result) {
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onCompleted() {
    }
}
