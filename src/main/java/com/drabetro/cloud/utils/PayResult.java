package com.drabetro.cloud.utils;

import java.util.Map;

/**
 * The result map of an Alipay payment: its status ("9000" paid, "6001" cancelled), the result
 * text and the memo.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
