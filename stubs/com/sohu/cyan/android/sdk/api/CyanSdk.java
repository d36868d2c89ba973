/*
 * Stand-in for the Changyan comment SDK (com.sohu.cyan.*, not served by any registry): a small
 * working replacement that keeps the comments on the server it is given (the stand-in CMS server,
 * whose stubs/cms/DetailCalls.java answers its paths). Topics are looked up by the id of the
 * article they belong to. Requests run on a background thread; listeners hear on the main thread.
 */
package com.sohu.cyan.android.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CyanSdk {
    private static CyanSdk instance;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String serverUrl;

    private CyanSdk(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * The SDK talking to the comment server at serverUrl (ending in "/").
     */
    public static synchronized CyanSdk getInstance(String serverUrl) {
        if (instance == null || !instance.serverUrl.equals(serverUrl)) {
            instance = new CyanSdk(serverUrl);
        }
        return instance;
    }

    /**
     * One page of the comments of the article's topic (created on first use), newest first.
     */
    public void loadTopic(String topicSourceId, int page, int pageSize, CyanRequestListener<TopicLoadResp> listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("topic_source_id", topicSourceId);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        request("comment/topic", params, TopicLoadResp.class, listener);
    }

    /**
     * Posts a comment on the article's topic as the member (replyId empty: a new comment, else a
     * reply to that comment); the listener gets the new comment's id. Without a member it fails
     * with CE_NOT_LOGIN.
     */
    public void submitComment(String topicSourceId, String replyId, String content, String memberId, CyanRequestListener<String> listener) {
        submitComment(topicSourceId, replyId, content, memberId, "", listener);
    }

    /**
     * The same post with the comment's metadata, a string the service keeps with it.
     */
    public void submitComment(String topicSourceId, String replyId, String content, String memberId, String metadata, CyanRequestListener<String> listener) {
        if (memberId == null || memberId.isEmpty()) {
            listener.onRequestFailed(new CyanException(CyanException.CE_NOT_LOGIN, "not login"));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("topic_source_id", topicSourceId);
        params.put("reply_id", replyId);
        params.put("content", content);
        params.put("memberid", memberId);
        params.put("metadata", metadata);
        request("comment/submit", params, String.class, listener);
    }

    /**
     * One page of the member's comments on every topic, newest first, read as the type: the
     * member's count of comments (total_number) and the page (comments), each comment with the
     * article it is on (comment_content_info). Without a member it fails with CE_NOT_LOGIN.
     */
    public <T> void loadMemberComments(String memberId, int page, int pageSize, Class<T> type, CyanRequestListener<T> listener) {
        if (memberId == null || memberId.isEmpty()) {
            listener.onRequestFailed(new CyanException(CyanException.CE_NOT_LOGIN, "not login"));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberid", memberId);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        request("comment/mine", params, type, listener);
    }

    private <T> void request(final String path, final Map<String, String> params, final Class<T> type, final CyanRequestListener<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T data = null;
                CyanException error = null;
                try {
                    JSONObject answer = JSON.parseObject(post(path, params));
                    if (answer.getBooleanValue("state")) {
                        data = answer.getObject("data", type);
                    } else {
                        error = new CyanException(-1, answer.getString("message"));
                    }
                } catch (Exception e) {
                    error = new CyanException(-1, e.getMessage());
                }
                final T result = data;
                final CyanException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onRequestSucceeded(result);
                        } else {
                            listener.onRequestFailed(failure);
                        }
                    }
                });
            }
        });
    }

    private String post(String path, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
