/*
 * Robolectric tests for TwoWeiFragment, the Weibo/WeChat tab, and its pages, run against the local
 * server from StandInServer. openTab builds the tab through MenuPagerAdapter, attaches it to a
 * bare FragmentActivity and waits for its pager adapter; tests then wait for list rows with
 * waitForRows before reading or clicking them. Screens the pages start are read from the
 * activity's shadow. The home_twowei record decides which pages exist, and the tests also cover
 * paging to the end of the Weibo list, a failed first load and its retry, video playback, and
 * search by account name.
 */
package com.drabetro.cloud.wechatandweibo.twowei;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.adapter.MenuPagerAdapter;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeiBoNameActivity;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwoWeiFragmentTest {
    private CmsServer server;
    /**
     * Host of the tab, kept so tests can read the intents its pages start.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * The Weibo/WeChat tab as MenuPagerAdapter makes it for the menu whose one child is app 10018.
     */
    private TwoWeiFragment openTab() throws Exception {
        // A menu with one app child; the tab is whatever MenuPagerAdapter returns for position 0,
        // and the cast fails if that is not a TwoWeiFragment.
        MenuChildEntity child = new MenuChildEntity();
        child.setName("双微");
        child.setType("app");
        child.setAppid(10018);
        MenuEntity menu = new MenuEntity();
        menu.setSubmenu(new ArrayList<>(Collections.singletonList(child)));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MenuPagerAdapter adapter = new MenuPagerAdapter(activity.getSupportFragmentManager(), menu.getSubmenu(), "Home", null);
        adapter.setMenuEntity(menu);
        TwoWeiFragment tab = (TwoWeiFragment) adapter.getFragment(0);
        // commitNow makes the view exist on return; pagerAdapter stays null until the tab's
        // configuration has loaded.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        StandInServer.waitFor(() -> tab.pagerAdapter != null);
        return tab;
    }

    private static ListView list(Fragment page, int listId) {
        // The pull-to-refresh wrapper holds the ListView that the page's adapter feeds.
        return ((PullToRefreshListView) page.getView().findViewById(listId)).getRefreshableView();
    }

    /**
     * Lets the page's delayed pull run and waits until its list holds the rows.
     */
    private static ListView waitForRows(Fragment page, int listId, int rows) throws Exception {
        // Advances the main looper by 100 ms so a delayed pull runs, then polls until the adapter
        // count equals rows exactly; with 0 it waits for an empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StandInServer.waitFor(() -> list(page, listId).getAdapter().getCount() == rows);
        return list(page, listId);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsTheWeiboAndWeChatPagesWithTheirLists() throws Exception {
        TwoWeiFragment tab = openTab();
        assertEquals(2, tab.pagerAdapter.getCount());
        // getChildAt reads laid-out rows, so index 0 is the first post shown.
        ListView weibo = waitForRows(tab.weiboFragment, R.id.lv_weibo, 15);
        assertEquals("中国教育电视台", text(weibo.getChildAt(0), R.id.twowei_bigtext));
        assertEquals("全国中小学开学第一课今晚八点播出，欢迎收看。", text(weibo.getChildAt(0), R.id.weibo_text_details));

        // The WeChat title switches the pager to page 1, whose list holds 4 rows; clicking a row
        // opens LinkActivity with that article's URL.
        tab.weixin_title_tv.performClick();
        assertEquals(1, tab.viewPager.getCurrentItem());
        ListView weChat = waitForRows(tab.weChatFragment, R.id.lv_wechat, 4);
        assertEquals("开学第一课｜这些知识点孩子必须知道", text(weChat.getChildAt(0), R.id.wechat_content));
        weChat.getChildAt(0).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("url").endsWith("/wap/wechat/1"));
    }

    @Test
    public void onlyTheWeiboPageWhenWeChatIsOff() throws Exception {
        JSONObject config = ServerData.collection(server, "home_twowei").getJSONObject(0);
        // Changes the server record in place and restores showwx in finally; with WeChat off only
        // the Weibo page is left and the WeChat title is hidden.
        config.put("showwx", 0);
        try {
            TwoWeiFragment tab = openTab();
            assertEquals(1, tab.pagerAdapter.getCount());
            assertEquals(View.GONE, tab.weixin_title_tv.getVisibility());
            assertSame(tab.weiboFragment, tab.pagerAdapter.getItem(0));
        } finally {
            config.put("showwx", 1);
        }
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheServerHasNoMore() throws Exception {
        TwoWeiFragment tab = openTab();
        waitForRows(tab.weiboFragment, R.id.lv_weibo, 15);
        // Calls the pull-up handler directly, with a null view, since no drag is simulated; the
        // first call takes the list from 15 to 17 rows.
        tab.weiboFragment.onPullUpToRefresh(null);
        ListView weibo = waitForRows(tab.weiboFragment, R.id.lv_weibo, 17);

        tab.weiboFragment.onPullUpToRefresh(null);
        TextView footer = tab.weiboFragment.getView().findViewById(R.id.refresh_footer_hint);
        // The second pull-up brings nothing more, so the poll waits for the footer to show the
        // no-more-data text while the count stays 17.
        StandInServer.waitFor(() -> footer.isShown());
        assertEquals(activity.getString(R.string.refresh_no_more_data), footer.getText().toString());
        assertEquals(17, weibo.getAdapter().getCount());
    }

    @Test
    public void failedLoadShowsRetryAndBothPages() throws Exception {
        // With the client pointed at "1" before the tab opens, the first Weibo load is expected to
        // fail, yet the pager still has both pages.
        StandInServer.pointClientAt("1");
        TwoWeiFragment tab = openTab();
        assertEquals(2, tab.pagerAdapter.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup loading = tab.weiboFragment.getView().findViewById(R.id.loading_view);
        // The loading view's second child is its message, which must switch to the load-failed
        // text.
        TextView message = (TextView) loading.getChildAt(1);
        StandInServer.waitFor(() -> message.getText().toString().equals(activity.getString(R.string.refresh_load_failed)));
        assertTrue(loading.isShown());

        // Starts the server again, then clicking the loading view retries; once 15 rows arrive the
        // loading view is hidden.
        StandInServer.start();
        loading.performClick();
        waitForRows(tab.weiboFragment, R.id.lv_weibo, 15);
        assertFalse(loading.isShown());
    }

    @Test
    public void videoPostPlaysItsVideo() throws Exception {
        TwoWeiFragment tab = openTab();
        ListView weibo = waitForRows(tab.weiboFragment, R.id.lv_weibo, 15);
        // Row 2 is built with getView so it need not be laid out; the poll uses peek so it does
        // not take the intent read next.
        weibo.getAdapter().getView(2, null, weibo).findViewById(R.id.weibo_item_pic_paly).performClick();
        StandInServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVideoPalyActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("url").endsWith("/video/weibo/v1.mp4"));
    }

    @Test
    public void searchByNameShowsThatAccountsPosts() throws Exception {
        TwoWeiFragment tab = openTab();
        // The title's right button opens WeiBoNameActivity; the test builds it from the intent and
        // uses its first fragment as the list page, which first loads 15 rows.
        tab.twowei_title_right.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiBoNameActivity.class.getName(), search.getComponent().getClassName());
        WeiBoNameActivity names = Robolectric.buildActivity(WeiBoNameActivity.class, search).setup().get();
        Fragment page = names.getSupportFragmentManager().getFragments().get(0);
        waitForRows(page, R.id.lv_weibo, 15);

        ((EditText) names.findViewById(R.id.twowei_search_edit)).setText("校园直播");
        names.findViewById(R.id.twowei_search_btn).performClick();
        // Searching an account name leaves 5 rows; only laid-out children are compared, and each
        // must show that name.
        ListView found = waitForRows(page, R.id.lv_weibo, 5);
        List<String> accounts = new ArrayList<>();
        for (int i = 0; i < found.getChildCount(); i++) {
            accounts.add(text(found.getChildAt(i), R.id.twowei_bigtext));
        }
        assertEquals(Collections.nCopies(found.getChildCount(), "校园直播"), accounts);

        ((EditText) names.findViewById(R.id.twowei_search_edit)).setText("没有这个号");
        names.findViewById(R.id.twowei_search_btn).performClick();
        // An unknown name empties the list, and an empty search brings back the first 15 rows with
        // the footer hidden.
        assertEquals(0, waitForRows(page, R.id.lv_weibo, 0).getAdapter().getCount());
        ((EditText) names.findViewById(R.id.twowei_search_edit)).setText("");
        names.findViewById(R.id.twowei_search_btn).performClick();
        waitForRows(page, R.id.lv_weibo, 15);
        assertFalse(page.getView().findViewById(R.id.refresh_footer_hint).isShown());
    }
}
