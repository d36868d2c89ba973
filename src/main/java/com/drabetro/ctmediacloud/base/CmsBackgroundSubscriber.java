package com.drabetro.ctmediacloud.base;

import android.content.Context;

/**
 * A subscriber for requests the user did not start himself (counts, states, lists loaded
 * alongside); it is called back as CmsSubscriber is.
 */
public abstract class CmsBackgroundSubscriber<T> extends CmsSubscriber<T> {

    public CmsBackgroundSubscriber(Context context) {
        super(context);
    }
}
