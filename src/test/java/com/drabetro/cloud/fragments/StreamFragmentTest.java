/*
 * Runs StreamFragment against StandInServer: the first page with its slides, paging on scroll
 * until none is left, pull-down reload, link rows and slides opening LinkActivity, read marking,
 * and reuse of the cached stream when the server cannot be reached. open attaches the fragment to
 * a fresh FragmentActivity with the arguments of a "stream" menu child and records the controller
 * in screens, which tearDown pauses, stops and destroys. Each test waits on the adapter count or
 * the loading view with waitForWithClock before it asserts.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.database.DatabaseHelper;
import com.drabetro.cloud.database.ReadedDao;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drabetro.ctmediacloud.StandInServer.waitForWithClock;

@RunWith(RobolectricTestRunner.class)
public class StreamFragmentTest {
    /**
     * Holds every controller built by open so tearDown can end those activities before the server
     * is cleared.
     */
    private final List<ActivityController<FragmentActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Each test starts on a device with an empty cache.
        Field db = DatabaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<FragmentActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        StandInServer.clear();
    }

    /**
     * The fragment for a "stream" menu child, with the arguments MenuPagerAdapter gives it.
     */
    private StreamFragment open(int menuId) {
        // The child is parsed from JSON, so menuId is the only value that changes. Menu 102 is
        // used by the cache test, and menu 101 by the others.
        MenuChildEntity child = JSON.parseObject("{\"menuid\":" + menuId + ",\"parentid\":1,\"name\":\"推荐\",\"type\":\"stream\",\"siteid\":10001,\"slider\":{\"id\":1},\"content\":{\"id\":1}}", MenuChildEntity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", child);
        bundle.putBoolean("isInSecondMenu", true);
        bundle.putString("pageSource", "Home/推荐");
        StreamFragment fragment = new StreamFragment();
        fragment.setArguments(bundle);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screens.add(screen);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static List<String> rows(StreamFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < fragment.newsAdapter.getCount(); i++) {
            // A new row view is built for each index instead of reading on-screen children, so
            // every row is read whether or not it is laid out.
            View row = fragment.newsAdapter.getView(i, null, fragment.listView);
            titles.add(((TextView) row.findViewById(R.id.news_item_title)).getText().toString());
        }
        return titles;
    }

    private static void scrollToEnd(StreamFragment fragment) {
        ListView list = fragment.listView;
        // Selecting the last item and then idling the main looper lets the list settle at its end
        // before the listener is told scrolling stopped.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle scroll state is passed straight to the fragment's listener, because that event
        // asks for the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void firstPageShowsSlidesAndRows() throws Exception {
        final StreamFragment fragment = open(101);
        waitForWithClock(() -> fragment.newsAdapter.getCount() > 0);
        List<String> rows = rows(fragment);
        // The first page holds 20 rows and the banner three slides.
        assertEquals(20, rows.size());
        assertEquals("教育部部署今年秋季学期开学工作", rows.get(0));
        assertEquals(3, fragment.getSlideEntity2().getLists().size());
        assertEquals(View.VISIBLE, fragment.slideView.getVisibility());
        assertEquals("聚焦教育强国建设", ((TextView) fragment.slideView.findViewById(R.id.slide_news_title)).getText().toString());
    }

    @Test
    public void scrollingLoadsNextPageUntilNoneIsLeft() throws Exception {
        final StreamFragment fragment = open(101);
        waitForWithClock(() -> fragment.newsAdapter.getCount() > 0);
        scrollToEnd(fragment);
        waitForWithClock(() -> fragment.newsAdapter.getCount() > 20);
        List<String> rows = rows(fragment);
        // The next page adds 5 rows, 25 in all. Because it is shorter than the first, the footer
        // shows the no-more-data text.
        assertEquals(25, rows.size());
        assertEquals("教育数字化转型论坛举行", rows.get(24));
        assertTrue(shows(fragment.pullListView, R.string.refresh_no_more_data));
    }

    @Test
    public void openingALinkRowShowsItsPageAndMarksItRead() throws Exception {
        final StreamFragment fragment = open(101);
        waitForWithClock(() -> fragment.newsAdapter.getCount() > 0);
        ListView list = fragment.listView;
        int headers = list.getHeaderViewsCount();
        // Position headers + 1 is adapter row 1, whose item links to /wap/link/1002.
        list.performItemClick(list.getAdapter().getView(headers + 1, null, list), headers + 1, 0);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/wap/link/1002"));
        TextView title = fragment.newsAdapter.getView(1, null, list).findViewById(R.id.news_item_title);
        // After the tap, a freshly built row 1 shows its title in the read color, and id 1002 is
        // in the read list.
        assertEquals(fragment.getResources().getColor(R.color.base_text_read), title.getCurrentTextColor());
        assertTrue(ReadedDao.getReadedIds(fragment.getActivity()).contains("1002"));
    }

    /**
     * Whether a view under root shows the text.
     */
    private static boolean shows(View root, int text) {
        // A view that is not visible hides its whole subtree, so recursion stops there.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView) {
            // contentEquals compares the string resource with the TextView's CharSequence, whether
            // or not the text is a String.
            return root.getContext().getString(text).contentEquals(((TextView) root).getText());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pullDownReloadsTheFirstPage() throws Exception {
        final StreamFragment fragment = open(101);
        waitForWithClock(() -> fragment.newsAdapter.getCount() > 0);
        scrollToEnd(fragment);
        waitForWithClock(() -> fragment.newsAdapter.getCount() > 20);
        // The reload starts from 25 rows. The wait for exactly 20 shows that the list was replaced
        // by the first page instead of being added to.
        fragment.pullListView.doPullRefreshing(true, 0);
        waitForWithClock(() -> fragment.newsAdapter.getCount() == 20);
        assertEquals("教育部部署今年秋季学期开学工作", rows(fragment).get(0));
        // After the reload the no-more-data text must not show, since more pages can follow again.
        assertFalse(shows(fragment.pullListView, R.string.refresh_no_more_data));
    }

    @Test
    public void nextVisitShowsTheCachedStreamFirst() throws Exception {
        final StreamFragment first = open(102);
        waitForWithClock(() -> first.newsAdapter.getCount() > 0);
        first.pullListView.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Until the answer is shown and the thread that caches it has ended.
        waitForWithClock(() -> !first.loadingView.isLoading() && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "save".equals(t.getName())));
        // With the client pointed at a closed port, the second visit can only get its rows from
        // the cache.
        StandInServer.pointClientAtClosedPort();

        final StreamFragment next = open(102);
        waitForWithClock(() -> next.newsAdapter.getCount() > 0);
        // Seven rows and two slides come from menu 102's cached answer, not from menu 101's.
        assertEquals(Arrays.asList("两会代表热议教育强国建设", "新修订的教师法草案公开征求意见", "义务教育课程方案解读",
                "全国教育工作会议召开", "校外培训治理成效评估", "教育经费投入保持稳定增长", "直播：全国教育工作会议"), rows(next));
        assertEquals(2, next.getSlideEntity2().getLists().size());
    }

    @Test
    public void failedNextPageCanBeLoadedAgain() throws Exception {
        final StreamFragment fragment = open(101);
        waitForWithClock(() -> fragment.newsAdapter.getCount() > 0);
        StandInServer.pointClientAtClosedPort();
        scrollToEnd(fragment);
        // The failed request ends loading without adding rows, so the count stays at 20.
        waitForWithClock(() -> !fragment.loadingView.isLoading());
        assertEquals(20, fragment.newsAdapter.getCount());
        StandInServer.start();
        // After the server is started again, a second scroll to the end loads the same next page,
        // giving 25.
        scrollToEnd(fragment);
        waitForWithClock(() -> fragment.newsAdapter.getCount() > 20);
        assertEquals(25, fragment.newsAdapter.getCount());
    }

    @Test
    public void tappingASlideOpensIt() throws Exception {
        final StreamFragment fragment = open(101);
        waitForWithClock(() -> fragment.newsAdapter.getCount() > 0);
        View pager = fragment.slideView.findViewById(R.id.slide_news_pager);
        long now = SystemClock.uptimeMillis();
        // A down and an up on the slide pager make a tap on the slide shown first, which links to
        // /wap/link/1901.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/wap/link/1901"));
    }
}
