/*
 * Holds a payment order in two levels: a plain int result code and a nested Data holding the
 * channel code and that channel's parameters. Nothing here ties data to code, so whoever reads it
 * must check for 200 itself. Data may be null when unset.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An order the mall page hands to the app to pay (code 200 when it was made): the channel
 * ("WX_APP" or "ALIPAY_APP") and what that channel needs.
 */
public class PlayEntity implements Serializable {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data has getters but no setters or constructor, so its fields stay null unless something
     * writes them directly, such as a reflective JSON reader; timestamp is kept as a String, not a
     * number.
     */
    public static class Data implements Serializable {
        private String channelCode;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;
        /**
         * orderStr is one prebuilt string beside the separate fields above; which of them apply is
         * decided by the reader from channelCode.
         */
        private String orderStr;

        public String getChannelCode() {
            return channelCode;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getOrderStr() {
            return orderStr;
        }
    }
}
