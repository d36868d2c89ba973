/*
 * Tests start the local CMS server, write a temporary clip and give it to JsVideoSelector. Its
 * answers to the page arrive as messages on a main-looper Handler, which parses each one as JSON
 * into replies. uploadVideo also checks that a second selection is refused while the upload runs,
 * then waits for the first reply and returns its data object. The tests compare that data with the
 * server's files collection and with the bytes served back from videoUrl, and reuse the reported
 * videoId to query JsUploadStatusBridge.
 */
package com.drabetro.cloud.jsbridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.VideoUploadActivity.VideoEntity;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;

/**
 * A web page's video upload through FileUploader, and its query of the upload's state, each
 * answered to the page's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class JsVideoSelectorTest {
    private CmsServer server;
    private Activity activity;
    /**
     * Written only by the handler and read by index, so it is cleared before a new phase reads
     * index 0 again.
     */
    private final List<JSONObject> replies = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message to the page must carry what 200; any other code fails the test
                // inside the handler.
                assertEquals(200, msg.what);
                replies.add(JSON.parseObject((String) msg.obj));
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    private JSONObject uploadVideo(byte[] bytes, ProgressBar progressBar) throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), bytes);
        JsVideoSelector selector = new JsVideoSelector(activity, handler);
        // 7000 is the duration given with the clip, which the first test expects back as
        // videoDuration.
        selector.uploadVideo(new VideoEntity(file.getPath(), 7000), progressBar, 0);
        // A second pick is refused while the upload runs (its result reaches the main thread only
        // when the looper runs next).
        selector.selectVideo();
        assertEquals("视频正在上传，请稍候", ShadowToast.getTextOfLatestToast());
        StandInServer.waitFor(() -> !replies.isEmpty());
        assertEquals("videoSelect", replies.get(0).getString("method"));
        return replies.get(0).getJSONObject("data");
    }

    @Test
    public void uploadedVideoReachesTheServerWithProgressAndIsReportedToThePage() throws Exception {
        // 20000 bytes all set to 3, so the file fetched back from videoUrl can be compared byte
        // for byte.
        byte[] bytes = new byte[20000];
        Arrays.fill(bytes, (byte) 3);
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);

        JSONObject data = uploadVideo(bytes, progressBar);

        assertEquals("complete", data.getString("status"));
        assertEquals(7000, data.getLongValue("videoDuration"));
        assertEquals(100, progressBar.getProgress());
        List<JSONObject> stored = new ArrayList<>();
        // Exactly one stored record may carry the reported videoId in its vid field, and that
        // record must be typed video.
        for (Object file : ServerData.collection(server, "files")) {
            if (data.getString("videoId").equals(((JSONObject) file).getString("vid"))) {
                stored.add((JSONObject) file);
            }
        }
        assertEquals(1, stored.size());
        assertEquals("video", stored.get(0).getString("type"));
        try (InputStream in = new URL(data.getString("videoUrl")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void refusedUploadIsReportedAsFailed() throws Exception {
        // A zero-byte file is reported with status failed and with neither a videoId nor a
        // videoUrl.
        JSONObject data = uploadVideo(new byte[0], new ProgressBar(activity));

        assertEquals("failed", data.getString("status"));
        assertNull(data.getString("videoId"));
        assertNull(data.getString("videoUrl"));
    }

    @Test
    public void uploadStateIsQueriedForThePage() throws Exception {
        JSONObject uploaded = uploadVideo(new byte[]{1, 2, 3}, new ProgressBar(activity));
        // Cleared so that the status query's reply lands at index 0.
        replies.clear();
        JsUploadStatusBridge bridge = new JsUploadStatusBridge(activity, handler);

        bridge.queryUploadStatus(uploaded.getString("videoId"));
        StandInServer.waitFor(() -> !replies.isEmpty());
        assertEquals("transStatusQuery", replies.get(0).getString("method"));
        assertEquals(uploaded.getString("videoId"), replies.get(0).getJSONObject("data").getString("id"));
        assertEquals("complete", replies.get(0).getJSONObject("data").getString("status"));

        bridge.queryUploadStatus("no-such-upload");
        // The upload's reply stays in the list, so the wait is for a second entry; an unknown id
        // is answered with no data at all.
        StandInServer.waitFor(() -> replies.size() > 1);
        assertNull(replies.get(1).get("data"));
    }
}
