package com.cmstopcloud.librarys.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * Cuts text into pieces of at most maxLength characters, in order.
     */
    public static List<String> splitStringToList(String text, int maxLength) {
        List<String> list = new ArrayList<>();
        for (int start = 0; start < text.length(); start += maxLength) {
            list.add(text.substring(start, Math.min(text.length(), start + maxLength)));
        }
        return list;
    }

    /**
     * Appends the parameters to url as an encoded query string, after "?" or, when url already
     * has a query, after "&".
     */
    public static String getUrlWithQueryString(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.substring(0, builder.length() - 1);
    }
}
