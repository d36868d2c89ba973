/*
 * Fans payment outcomes out to every PayResultListener in one static list. notifyFirst calls
 * onPaySuccess, notifySecond calls onPayFailure and notifyThird calls onPayCancel. A single
 * instance is created lazily; only the context from the first getInstance call is stored.
 */
package com.drabetro.cloud.utils;

import android.content.Context;

import com.drabetro.cloud.listener.PayResultListener;

import java.util.ArrayList;

public class ListenerDispatcher {
    private static ListenerDispatcher instance;
    private static final ArrayList<PayResultListener> listeners = new ArrayList<>();
    private Context context;

    private ListenerDispatcher(Context context) {
        this.context = context;
    }

    /**
     * synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized ListenerDispatcher getInstance(Context context) {
        if (instance == null)
            instance = new ListenerDispatcher(context);
        return instance;
    }

    public void notifyFirst() {
        for (PayResultListener l : listeners)
            l.onPaySuccess();
    }

    public void notifyThird() {
        for (PayResultListener l : listeners)
            l.onPayCancel();
    }

    public void notifySecond() {
        for (PayResultListener l : listeners)
            l.onPayFailure();
    }
}
