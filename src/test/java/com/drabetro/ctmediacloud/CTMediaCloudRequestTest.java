package com.drabetro.ctmediacloud;

import android.app.Application;
import android.os.Looper;

import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.config.MediaFileType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CTMediaCloudRequestTest {
    /**
     * The first test casts this to CloudApplication, so the test relies on Robolectric creating
     * the application as that class; any other class would fail with ClassCastException.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records what a request's subscriber hears.
     */
    static class Recorder<T> extends CmsSubscriber<T> {
        /**
         * A success is stored as the delivered object and a failure as the string "failure: " plus
         * its message, so one list shows which callbacks ran and how often.
         */
        final List<Object> heard = new ArrayList<>();

        Recorder() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onSuccess(T t) {
            heard.add(t);
        }

        @Override
        public void onFailure(String message) {
            heard.add("failure: " + message);
        }
    }

    @Before
    public void setUp() throws Exception {
        // start builds the server only on its first call, but every call resets the port setting
        // and clears ApiClient's cached instance. This undoes a test that pointed the client at a
        // closed port.
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    @Test
    public void startConfigurationFillsAppDataWithTheMenus() throws Exception {
        ((CloudApplication) app).loadStartData();
        // Waits until both the splash entity and the menu configuration are present, because the
        // assertions below read both.
        StandInServer.waitFor(() -> AppData.getInstance().getSplashStartEntity(app) != null
                && !TemplateManager.getKitConfiguration(app).isEmpty());

        assertEquals(5, TemplateManager.getTemplates(app));
        List<MenuEntity> menus = TemplateManager.getKitConfiguration(app);
        assertEquals(6, menus.size());
        assertTrue(menus.get(0).isHaschild());
        assertFalse(menus.get(1).isHaschild());
        Set<String> kinds = new HashSet<>();
        for (MenuEntity menu : menus) {
            for (MenuChildEntity child : menu.getSubmenu()) {
                // Children of type "app" are keyed by their app id (type "app" with appid 209
                // becomes "app 209"); other children are keyed by type alone, so the set tells the
                // individual apps apart.
                kinds.add("app".equals(child.getType()) ? "app " + child.getAppid() : child.getType());
            }
        }
        assertTrue(kinds.containsAll(Arrays.asList("stream", "link", "media", "lbs", "individualization", "individual2",
                "app 209", "app 210", "app 212", "app 308", "app 400", "app 10002", "app 10015", "app 10018", "app 50000")));
        String server = "http://127.0.0.1:" + System.getProperty("cms.server.port");
        assertEquals(server + "/wap", AppData.getInstance().getSplashStartEntity(app).getConfig().getDomain().getWapurl());
        assertEquals(server + "/wap/index", menus.get(0).getSubmenu().get(7).getUrl());
    }

    @Test
    public void failuresReachOnFailureWithTheirMessage() throws Exception {
        Recorder<SocialLoginEntity> unknown = new Recorder<>();
        CTMediaCloudRequest.getInstance().getMember("999", SocialLoginEntity.class, unknown);
        StandInServer.waitFor(() -> !unknown.heard.isEmpty());
        // An unknown member id makes the server answer with a failure. Its message must reach
        // onFailure unchanged, and onFailure must run exactly once.
        assertEquals(Arrays.asList("failure: 没有这个会员"), unknown.heard);

        // From here on, no server listens on the client's port, so the request fails while
        // connecting. Only the prefix is checked because the message comes from the network layer;
        // the next test's setUp points the client back at the server.
        StandInServer.pointClientAtClosedPort();
        Recorder<SocialLoginEntity> unreachable = new Recorder<>();
        CTMediaCloudRequest.getInstance().getMember("1001", SocialLoginEntity.class, unreachable);
        StandInServer.waitFor(() -> !unreachable.heard.isEmpty());
        assertEquals(1, unreachable.heard.size());
        assertTrue(unreachable.heard.get(0).toString().startsWith("failure: "));
    }

    @Test
    public void cancelledRequestIsNotCalledBack() throws Exception {
        Recorder<SocialLoginEntity> cancelled = new Recorder<>();
        // cancelRequests is called on what getMember returns, right after sending. The second,
        // identical request is then awaited, so the cancelled one has had at least as long to call
        // back; an empty list means its callback was suppressed.
        CTMediaCloudRequest.getInstance().getMember("1001", SocialLoginEntity.class, cancelled).cancelRequests();
        Recorder<SocialLoginEntity> later = new Recorder<>();
        CTMediaCloudRequest.getInstance().getMember("1001", SocialLoginEntity.class, later);
        StandInServer.waitFor(() -> !later.heard.isEmpty());

        assertEquals("1001", ((SocialLoginEntity) later.heard.get(0)).getInfo().getMemberid());
        assertTrue(cancelled.heard.isEmpty());
    }

    @Test
    public void uploadStoresTheFileAndServesItFromItsUrl() throws Exception {
        File file = File.createTempFile("photo", ".png");
        // 20000 bytes, all with value 7, which are later compared with both the progress totals
        // and the bytes served back from the returned URL.
        byte[] bytes = new byte[20000];
        Arrays.fill(bytes, (byte) 7);
        Files.write(file.toPath(), bytes);
        final List<Object> results = new ArrayList<>();
        // progress[0] holds the last reported current count and progress[1] the last total. An
        // array is used so the anonymous subscriber can write to it.
        final long[] progress = new long[2];
        CTMediaCloudRequest.getInstance().uploadFile(MediaFileType.IMAGE, file.getPath(), 2, FileEntity.class, new UploadSubscriber() {
            @Override
            public void onSuccess(Object result) {
                results.add(result);
            }

            @Override
            public void onFailure(Throwable e) {
                results.add(e);
            }

            @Override
            public void onLoading(long current, long total) {
                progress[0] = current;
                progress[1] = total;
            }
        });
        // Runs the delivery that subscribing queued at once, as an idle main thread would, so the
        // result cannot overtake the progress queued after it.
        shadowOf(Looper.getMainLooper()).idle();
        StandInServer.waitFor(() -> !results.isEmpty());

        FileEntity entity = (FileEntity) results.get(0);
        assertNotNull(entity.getId());
        assertEquals(entity.getId(), entity.getVid());
        // The last progress report must be 20000 of 20000, so onLoading ran at least once and
        // ended at the full file size.
        assertArrayEquals(new long[]{20000, 20000}, progress);
        // Downloads from the URL in the returned entity and requires the exact bytes that were
        // uploaded.
        try (InputStream in = new URL(entity.getUrl()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
