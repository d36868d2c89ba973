/*
 * Robolectric tests for FiveTabFragment's Weibo/WeChat tab bar. Each test hosts the fragment in a
 * bare FragmentActivity, waits for the pager adapter it creates once its configuration has loaded
 * from the server, then checks tab labels, page count and page switching. The home_twowei record
 * on the server decides which pages exist.
 */
package com.drabetro.cloud.wechatandweibo.twowei;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FiveTabFragmentTest {
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * commitNow attaches the fragment synchronously, so its view exists on return; pagerAdapter
     * stays null until the configuration arrives.
     */
    private FiveTabFragment open() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FiveTabFragment tab = new FiveTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        StandInServer.waitFor(() -> tab.pagerAdapter != null);
        return tab;
    }

    /**
     * Tab labels are the direct children of tabView, in page order.
     */
    private static TextView tab(FiveTabFragment fragment, int index) {
        return (TextView) ((ViewGroup) fragment.tabView).getChildAt(index);
    }

    @Test
    public void tabBarShowsWeiboAndWeChatAndSwitchesPages() throws Exception {
        FiveTabFragment fragment = open();
        assertEquals(2, fragment.pagerAdapter.getCount());
        assertEquals("微博", tab(fragment, 0).getText().toString());
        assertEquals("微信", tab(fragment, 1).getText().toString());

        // Clicking the second label and setting the pager back to 0 must each move the pager and
        // the fragment's currentPosition together.
        tab(fragment, 1).performClick();
        assertEquals(1, fragment.viewPager.getCurrentItem());
        assertSame(fragment.weChatFragment, fragment.pagerAdapter.getItem(1));
        fragment.viewPager.setCurrentItem(0);
        assertEquals(0, fragment.currentPosition);
    }

    @Test
    public void onlyTheWeChatPageWhenWeiboIsOff() throws Exception {
        // Changes the server's home_twowei record in place; finally restores showwb even when an
        // assertion fails, so later tests see Weibo enabled.
        JSONObject config = ServerData.collection(server, "home_twowei").getJSONObject(0);
        config.put("showwb", 0);
        try {
            FiveTabFragment fragment = open();
            assertEquals(1, fragment.pagerAdapter.getCount());
            assertSame(fragment.weChatFragment, fragment.pagerAdapter.getItem(0));
            assertEquals("微信", tab(fragment, 0).getText().toString());
            // With one page the WeChat label moves to index 0 and the second label is hidden, not
            // removed.
            assertEquals(View.GONE, tab(fragment, 1).getVisibility());
        } finally {
            config.put("showwb", 1);
        }
    }
}
