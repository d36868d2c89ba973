package com.drabetro.cloud.entities;

/**
 * A reply to a web page's JS call: the method it answers and its data.
 */
public class JsSdkEntity<T> {
    private String method;
    private T data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
