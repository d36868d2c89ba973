package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * The envelope of every server response: {"state": true|false, "message": "...", "data": ...}.
 * A failed state carries the reason in message. Callers that ask for the raw response text read
 * it through this class.
 */
public class BaseResultEntity implements Serializable {
    private boolean state;
    private String message;
    private Data data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Parts of data that callers parse further themselves, as JSON text.
     */
    public static class Data implements Serializable {
        private String area;
        private String publish;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getPublish() {
            return publish;
        }

        public void setPublish(String publish) {
            this.publish = publish;
        }
    }
}
