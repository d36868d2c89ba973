/*
 * Stand-in for the Changyan comment SDK: a failed request. error_code is CE_NOT_LOGIN, or -1 when
 * the service refused the request with the message in error_msg.
 */
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    /** The request needs a signed-in commenter and there is none. */
    public static final int CE_NOT_LOGIN = 1;

    public int error_code;
    public String error_msg;

    public CyanException(int errorCode, String errorMsg) {
        super(errorMsg);
        error_code = errorCode;
        error_msg = errorMsg;
    }
}
