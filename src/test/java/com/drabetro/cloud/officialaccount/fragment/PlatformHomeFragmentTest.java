/*
 * Robolectric tests that host PlatformHomeFragment in a bare FragmentActivity against
 * StandInServer, then check its news rows, slides, area and ranking grids, paging, read marks, the
 * Intents its taps start, and how it handles a failed load. Every test first calls openTab.
 * openTab builds the fragment from a menu entity and a page source, commits it synchronously,
 * stores the refresh view and its inner recycler in fields, and advances the main looper. The
 * helpers rows, row and waitForRows all count from the first news row, never from the header,
 * because each one subtracts or adds the recycler's header count.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.PlatformRowsTest;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.drabetro.cloud.officialaccount.PlatformRowsTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformHomeFragmentTest {
    /**
     * Set by openTab; null until then, so every helper below needs openTab to have run first.
     */
    private FragmentActivity activity;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recycler;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the first load that openTab triggers gets an answer; the retry
        // test calls start again after cutting the client off.
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, including a failed one, so the next test begins from a
        // cleared server.
        StandInServer.clear();
    }

    /**
     * The official accounts' tab with the arguments MenuPagerAdapter gives app 308.
     */
    private void openTab() {
        MenuChildEntity menu = new MenuChildEntity();
        menu.setMenuid(401);
        menu.setName("订阅号");
        menu.setType("app");
        menu.setAppid(308);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", menu);
        // This page source is the value tappingARowMarksItReadAndOpensItsArticle expects back as
        // the detail Intent's pageSource extra.
        bundle.putString("pageSource", "订阅/订阅号");
        PlatformHomeFragment fragment = new PlatformHomeFragment();
        fragment.setArguments(bundle);
        // setup() drives the activity to its resumed state, so the fragment added next goes
        // straight to a resumed view.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, which is why getView() on the next line is
        // already non-null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        refreshView = fragment.getView().findViewById(R.id.public_platform);
        recycler = refreshView.getRefreshableView();
        // The first load starts 50 ms after the view is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private int rows() {
        // Leaves out the header items, so with one header and 21 adapter items this returns 20.
        return recycler.getAdapter().getItemCount() - recycler.getHeaderCount();
    }

    private void waitForRows(final int count) throws Exception {
        StandInServer.waitFor(() -> rows() == count);
        // Checks the count again after the wait, so a mismatch reports the expected and actual row
        // counts.
        assertEquals(count, rows());
    }

    /**
     * The row as the list draws it.
     */
    private View row(int index) {
        // Shifts the index past the headers, so row(0) is the first news row whatever the header
        // count is.
        return PlatformRowsTest.row(recycler.getAdapter(), recycler, recycler.getHeaderCount() + index).itemView;
    }

    private List<String> gridTexts(int gridId) {
        GridView grid = activity.findViewById(gridId);
        List<String> texts = new ArrayList<>();
        // The adapter is null-checked on every pass, so a grid whose data has not arrived yields
        // an empty list instead of throwing; the waitFor conditions rely on this.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh with a null convertView, and the texts of all its TextViews
            // are flattened into one list.
            texts.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        }
        return texts;
    }

    private void scrollToEnd() {
        // Jumping to the last item and then scrolling far past it puts the list at its end, where
        // a next page is requested.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        recycler.scrollBy(0, 10000);
        // Idling runs the layout and scroll callbacks queued by the two scrolls, so any load they
        // trigger can start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstPageShowsTheAccountsNewsWithSlidesAreasAndRanking() throws Exception {
        openTab();
        waitForRows(20);
        assertTrue(texts(row(0)).containsAll(List.of("教育之声：新学期课程安排公布", "教育之声", "131热度")));
        assertTrue(texts(row(2)).containsAll(List.of("家长课堂", "家长课堂：暑期安全教育提醒")));
        // The slides and both grids can fill after the rows do, so the test waits for all three
        // before reading them.
        StandInServer.waitFor(() -> activity.findViewById(R.id.five_slide_recyclerview).isShown()
                && gridTexts(R.id.popularity_grid).size() > 0 && gridTexts(R.id.hot_cateryoy_grid).size() > 0);
        assertEquals(List.of("同城", "北京", "上海", "广州", "深圳"), gridTexts(R.id.hot_cateryoy_grid));
        assertEquals("第12期", ((TextView) activity.findViewById(R.id.pop_num)).getText().toString());
        // Each cell gives its name and then its number, so three accounts flatten to six strings.
        assertEquals(List.of("家长课堂", "1203", "教育之声", "986", "校园新闻", "754"), gridTexts(R.id.popularity_grid));
        assertEquals(View.GONE, activity.findViewById(R.id.platform_type_loading_view).getVisibility());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilNoneIsLeftAndPullingDownStartsAgain() throws Exception {
        openTab();
        waitForRows(20);
        scrollToEnd();
        // The second page adds five rows: 20 + 5 = 25.
        waitForRows(25);
        assertTrue(texts(row(24)).contains("教育之声：寒假作业新变化"));
        scrollToEnd();
        // A scroll at the end of the last page asks for nothing more; the count stays at 25 and
        // the footer shows the no-more-data text.
        assertEquals(25, rows());
        assertTrue(texts(refreshView).contains(activity.getString(R.string.refresh_no_more_data)));

        refreshView.doPullRefreshing(true, 0);
        // Pulling down replaces the rows with the first page, so the count falls from 25 back to
        // 20 instead of growing to 45.
        waitForRows(20);
        assertTrue(texts(row(0)).contains("教育之声：新学期课程安排公布"));
    }

    @Test
    public void tappingARowMarksItReadAndOpensItsArticle() throws Exception {
        openTab();
        waitForRows(20);
        recycler.scrollToPosition(recycler.getHeaderCount() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The click and the colour check need the view the list actually laid out, which is why
        // the row is scrolled into place and fetched from the layout manager.
        View shown = recycler.getLayoutManager().findViewByPosition(recycler.getHeaderCount() + 1);
        shown.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity", intent.getComponent().getClassName());
        assertEquals("2002", intent.getStringExtra("contentid"));
        assertEquals("订阅/订阅号", intent.getStringExtra("pageSource"));
        int read = activity.getResources().getColor(R.color.base_text_read);
        assertEquals(read, ((TextView) shown.findViewById(R.id.news_item_top)).getCurrentTextColor());

        scrollToEnd();
        waitForRows(25);
        refreshView.doPullRefreshing(true, 0);
        waitForRows(20);
        // The read mark outlives a full page-and-refresh cycle: row 1 still binds in the read
        // colour and row 0, never tapped, does not.
        assertEquals(read, ((TextView) row(1).findViewById(R.id.news_item_top)).getCurrentTextColor());
        assertNotEquals(read, ((TextView) row(0).findViewById(R.id.news_item_top)).getCurrentTextColor());
    }

    @Test
    public void slidesAndAreasOpenTheirScreens() throws Exception {
        openTab();
        StandInServer.waitFor(() -> gridTexts(R.id.hot_cateryoy_grid).size() == 5
                && activity.findViewById(R.id.five_slide_recyclerview).isShown());
        // The tab's fragment is the only one in this manager, so index 0 is that fragment.
        PlatformHomeFragment fragment = (PlatformHomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.onSlideClick(1);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertTrue(link.getComponent().getClassName().endsWith("LinkActivity"));
        assertTrue(link.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/wap/platform/topic"));
        fragment.onSlideClick(2);
        assertEquals("2005", shadowOf(activity).getNextStartedActivity().getStringExtra("contentid"));

        GridView areas = activity.findViewById(R.id.hot_cateryoy_grid);
        // Position 0 is 同城, which opens the same-city screen; position 2 is 上海, which opens the
        // pick list with area_id "2" and its name under the "tittle" key.
        areas.performItemClick(null, 0, 0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("JcwSameCityAcitivity"));
        areas.performItemClick(null, 2, 2);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertTrue(pick.getComponent().getClassName().endsWith("JCWPickListActivity"));
        assertEquals("2", pick.getStringExtra("area_id"));
        assertEquals("上海", pick.getStringExtra("tittle"));
    }

    @Test
    public void aFailedNextPageSaysSoAndKeepsTheRowsInView() throws Exception {
        openTab();
        waitForRows(20);
        // The client is cut off only after the first page has loaded, so only the next-page
        // request fails.
        StandInServer.pointClientAtClosedPort();
        scrollToEnd();
        StandInServer.waitFor(() -> activity.getString(R.string.load_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.platform_type_loading_view).getVisibility());
        // A failed next page leaves the loaded 20 rows in place and the loading view hidden.
        assertEquals(20, rows());
    }

    @Test
    public void aFailedLoadSaysSoAndATapOnItRetries() throws Exception {
        // Cutting the client off before the tab opens makes the first load itself fail, leaving
        // the loading view visible over zero rows.
        StandInServer.pointClientAtClosedPort();
        openTab();
        View loadingView = activity.findViewById(R.id.platform_type_loading_view);
        StandInServer.waitFor(() -> activity.getString(R.string.load_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, loadingView.getVisibility());
        assertEquals(0, rows());

        StandInServer.start();
        // The server is started again before the tap, so the retry the loading view triggers can
        // load the first 20 rows.
        loadingView.performClick();
        waitForRows(20);
        assertEquals(View.GONE, loadingView.getVisibility());
    }
}
