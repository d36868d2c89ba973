package com.drabetro.ctmediacloud;

import android.os.Looper;

import com.drabetro.cloud.api.ApiClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import cms.CmsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in CMS server in-process on a free port (once) and points the API client at it
 * through the setting; clear() takes the setting away again, so other tests keep the written
 * defaults.
 */
public class StandInServer {
    private static CmsServer server;

    public static CmsServer start() throws Exception {
        if (server == null) {
            server = new CmsServer(0, new File("stubs/cms-data.json"));
        }
        pointClientAt(String.valueOf(server.getPort()));
        return server;
    }

    public static void clear() throws Exception {
        pointClientAt(null);
    }

    /**
     * Sets the port setting (null removes it) and drops the client built with the old one.
     */
    public static void pointClientAt(String port) throws Exception {
        if (port == null) {
            System.clearProperty(ApiClient.SERVER_PORT_SETTING);
        } else {
            System.setProperty(ApiClient.SERVER_PORT_SETTING, port);
        }
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Points the API client at a port that nothing listens on, so every request fails.
     */
    public static void pointClientAtClosedPort() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointClientAt(String.valueOf(closedPort));
    }

    /**
     * Runs the main looper until done is true, for at most a minute: a busy machine can take many
     * seconds over a first request.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The same wait with the main looper's clock going on 100 ms a turn, for screens that load or
     * animate after a delay.
     */
    public static void waitForWithClock(Callable<Boolean> done) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }

    /**
     * Sends the request that is handed a subscriber and waits for its data.
     */
    public static <T> T answer(Consumer<CmsSubscriber<T>> request) throws Exception {
        List<T> data = new ArrayList<>();
        request.accept(new CmsSubscriber<T>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(T t) {
                data.add(t);
            }

            @Override
            public void onFailure(String message) {
            }
        });
        waitFor(() -> !data.isEmpty());
        return data.get(0);
    }
}
