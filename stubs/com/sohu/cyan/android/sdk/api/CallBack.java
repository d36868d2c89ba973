/*
 * Stand-in for the Changyan comment SDK: hears whether the SDK became ready for requests.
 */
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {
    void success();

    void error(CyanException e);
}
