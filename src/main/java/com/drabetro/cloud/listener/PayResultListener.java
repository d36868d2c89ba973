package com.drabetro.cloud.listener;

/**
 * Result of a WeChat or Alipay payment.
 */
public interface PayResultListener {
    void onPaySuccess();

    void onPayFailure();

    void onPayCancel();
}
