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
    public void loadsTheItemsDetailFromTheServer() throws Exception {
        load("1003", 2);
        NewsDetailEntity detail = (NewsDetailEntity) heard.get(0);
        assertEquals("多地推进义务教育优质均衡发展", detail.getTitle());
        assertEquals("2024-08-30 20:14", detail.getPublished());
        assertTrue(detail.getContent().contains("/images/detail/1003-2.jpg"));
        assertTrue(detail.getResource_url().startsWith("http://127.0.0.1:"));
        assertTrue(detail.getShare_url().endsWith("/wap/content/1003"));
        assertTrue(detail.isComment_on());
        assertEquals(2, detail.appId);
    }

    @Test
    public void anUnknownItemIsAnError() throws Exception {
        load("999999", 1);
        assertEquals("没有这篇文章", heard.get(0));
    }
}
