/*
 * load asks the NewsDetailLoader singleton for an item by content id and app id from a fresh
 * FragmentActivity, then waits until the listener has answered. Both outcomes go into heard: the
 * entity on success, the error text otherwise. The test expects an item the server lacks to come
 * back as an error message.
 */
package com.drabetro.cloud.navigation;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailLoaderTest {
    /**
     * Holds entities and error strings alike, so either callback ends the wait in load.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    private void load(String contentid, int appid) throws Exception {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsDetailLoader.getInstance().load(activity, new NewItem(contentid, appid), new NewsDetailLoader.NewsDetailLoadListener() {
            @Override
            public void onLoaded(NewsDetailEntity detailEntity) {
                heard.add(detailEntity);
            }

            @Override
            public void onError(String error) {
                heard.add(error);
            }
        });
        StandInServer.waitFor(() -> !heard.isEmpty());
    }

    @Test
    public void anUnknownItemIsAnError() throws Exception {
        // Content id 999999 with app id 1 names no article on the server.
        load("999999", 1);
        assertEquals("没有这篇文章", heard.get(0));
    }
}
