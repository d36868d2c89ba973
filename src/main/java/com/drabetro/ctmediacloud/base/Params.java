package com.drabetro.ctmediacloud.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, as the strings the server receives.
 */
public class Params {
    private final Map<String, String> urlParams = new LinkedHashMap<>();

    /**
     * A null value is sent as "".
     */
    public void put(String key, Object value) {
        urlParams.put(key, value == null ? "" : String.valueOf(value));
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }
}
