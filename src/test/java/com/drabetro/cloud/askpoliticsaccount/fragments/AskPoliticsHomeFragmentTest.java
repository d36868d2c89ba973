/*
 * Hosts AskPoliticsHomeFragment in a bare FragmentActivity and checks several flows against the
 * server StandInServer starts. These are the first page with slides and a category grid, paging on
 * scroll until a page comes back empty, and pull refresh returning to the first page. They also
 * cover the sign-in detour before asking, a retry from the failed view, and the refusal of an ask
 * key the server does not know. open() gives the fragment the arguments its menu entry carries.
 * rows() and rowCount() read only the positions after the list's header rows. Every test waits on
 * list contents, because the data arrives after the fragment is on screen.
 */
package com.drabetro.cloud.askpoliticsaccount.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.AskStatementActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drabetro.ctmediacloud.StandInServer.waitForWithClock;

@RunWith(RobolectricTestRunner.class)
public class AskPoliticsHomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * The fragment for the ask-politics menu child (app 10002), with the arguments MenuPagerAdapter
     * gives it, on a screen.
     */
    private AskPoliticsHomeFragment open() {
        // The menu entry is parsed from JSON with appid 10002 and siteid 10001. The fragment
        // receives the whole entity under "entity", next to its title and the isInSecondMenu flag.
        MenuChildEntity child = JSON.parseObject("{\"menuid\":501,\"parentid\":5,\"name\":\"问政\",\"type\":\"app\",\"appid\":10002,\"siteid\":10001}", MenuChildEntity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", child.getName());
        bundle.putBoolean("isInSecondMenu", true);
        bundle.putSerializable("entity", child);
        AskPoliticsHomeFragment fragment = new AskPoliticsHomeFragment();
        fragment.setArguments(bundle);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is already non-null when
        // open() returns.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RecyclerViewWithHeaderFooter list(AskPoliticsHomeFragment fragment) {
        // The pull-to-refresh view wraps the RecyclerViewWithHeaderFooter that actually holds the
        // header and question rows.
        return ((PullToRefreshRecyclerView) fragment.getView().findViewById(R.id.ask_politics)).getRefreshableView();
    }

    /**
     * The question rows as the list binds them: title and state.
     */
    private static List<String> rows(AskPoliticsHomeFragment fragment) {
        RecyclerViewWithHeaderFooter list = list(fragment);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Positions are adapter-wide and the headers come first, so the loop starts at
        // getHeaderCount and ends at getItemCount. For example, with 2 headers and 20 questions, i
        // runs from 2 to 21.
        for (int i = list.getHeaderCount(); i < adapter.getItemCount(); i++) {
            // Asking getItemViewType(i) creates the holder type the adapter would pick for that
            // position, so the title and state views are present after binding.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.news_item_top)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.news_item_state)).getText());
        }
        return rows;
    }

    private static int rowCount(AskPoliticsHomeFragment fragment) {
        RecyclerViewWithHeaderFooter list = list(fragment);
        // The header count is subtracted, so 0 means no question has loaded even though the header
        // rows exist.
        return list.getAdapter().getItemCount() - list.getHeaderCount();
    }

    private static void scrollToEnd(AskPoliticsHomeFragment fragment) {
        // A 100000-pixel scroll overshoots any page and lands on the last row; reaching the end is
        // what makes the list request the next page.
        list(fragment).scrollBy(0, 100000);
    }

    @Test
    public void showsSlidesGridAndFirstPageOfQuestions() throws Exception {
        AskPoliticsHomeFragment fragment = open();
        // The slides and the questions arrive separately, so the test waits for both before it
        // asserts on either.
        waitForWithClock(() -> rowCount(fragment) > 0 && fragment.slideView.hasItems());
        List<String> rows = rows(fragment);
        assertEquals(20, rows.size());
        assertEquals("孩子入学的学区如何划分？ 已办结", rows.get(0));
        assertEquals("课后服务收费标准是什么？ 待受理", rows.get(3));
        assertEquals(View.VISIBLE, fragment.slideView.getVisibility());
        assertEquals("问政直通车", fragment.slideView.getSlideEntity().getLists().get(0).getTitle());
        GridView grid = fragment.getView().getRootView().findViewById(R.id.ask_cateryoy_grid);
        assertEquals(8, grid.getAdapter().getCount());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilAPageIsEmpty() throws Exception {
        AskPoliticsHomeFragment fragment = open();
        waitForWithClock(() -> rowCount(fragment) > 0);
        scrollToEnd(fragment);
        // The second page adds 5 rows to the first 20, giving the 25 checked next.
        waitForWithClock(() -> rowCount(fragment) > 20);
        List<String> rows = rows(fragment);
        assertEquals(25, rows.size());
        assertEquals("学生近视筛查何时开展？ 已办结", rows.get(24));
        scrollToEnd(fragment);
        // The third page is empty, so there is no condition to wait on. Instead the loop advances
        // the main looper's clock 20 times by 100 ms, with short real sleeps for work done off the
        // main thread. The count must still be 25 afterwards.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(25, rowCount(fragment));
    }

    @Test
    public void refreshingShowsTheFirstPageAgain() throws Exception {
        AskPoliticsHomeFragment fragment = open();
        waitForWithClock(() -> rowCount(fragment) > 0);
        scrollToEnd(fragment);
        waitForWithClock(() -> rowCount(fragment) > 20);
        ((PullToRefreshRecyclerView) fragment.getView().findViewById(R.id.ask_politics)).doPullRefreshing(true, 0);
        // A refresh discards the second page: the count drops back to exactly 20 and the first row
        // is again the first question.
        waitForWithClock(() -> rowCount(fragment) == 20);
        assertEquals("孩子入学的学区如何划分？ 已办结", rows(fragment).get(0));
    }

    @Test
    public void askingSignedOutAsksToSignInThenGoesOn() throws Exception {
        AskPoliticsHomeFragment fragment = open();
        waitForWithClock(() -> rowCount(fragment) > 0);
        GridView grid = fragment.getView().getRootView().findViewById(R.id.ask_cateryoy_grid);
        // While signed out, tapping the first category cell shows a dialog instead of opening the
        // ask screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the work posted by the button click, so the login intent has been recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries LoginType.ADDCONSULT as loginType.
        assertEquals(LoginType.ADDCONSULT, intent.getSerializableExtra("loginType"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText("reader");
        ((EditText) login.findViewById(R.id.login_password)).setText("reader123");
        login.findViewById(R.id.login_button).performClick();
        // The sign-in counts as finished once the askkey preference is non-empty. The same grid
        // cell is then tapped again and must now start AskStatementActivity.
        waitForWithClock(() -> !XmlUtils.getInstance(login).getKeyStringValue("askkey", "").isEmpty());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below can still read it.
        waitForWithClock(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null);
        assertEquals(AskStatementActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadIsRetriedFromTheFailedView() throws Exception {
        // With the client pointed at "1", the first load fails. The loading view is shown, a
        // load_fail toast appears, and no question rows exist.
        StandInServer.pointClientAt("1");
        AskPoliticsHomeFragment fragment = open();
        View loading = fragment.getView().findViewById(R.id.ask_politics_loading_view);
        waitForWithClock(loading::isShown);
        assertEquals(fragment.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rowCount(fragment));

        // start() is called again before the loading view is clicked, so the retry that click
        // triggers has a working server. Afterwards 20 rows appear and the loading view hides.
        StandInServer.start();
        loading.performClick();
        waitForWithClock(() -> rowCount(fragment) > 0);
        assertEquals(20, rowCount(fragment));
        assertFalse(loading.isShown());
    }

    @Test
    public void askingWithAKeyTheServerDoesNotKnowIsRefused() throws Exception {
        AskPoliticsHomeFragment fragment = open();
        waitForWithClock(() -> rowCount(fragment) > 0);
        // The fragment sees a signed-in member 1001 whose askkey is "stale". The server refuses
        // that key, so the tap gives a toast and starts no activity.
        AccountUtils.setAccountEntity(fragment.getActivity(), JSON.parseObject("{\"memberid\":\"1001\"}", AccountEntity.class));
        XmlUtils.getInstance(fragment.getActivity()).saveKey("askkey", "stale");
        GridView grid = fragment.getView().getRootView().findViewById(R.id.ask_cateryoy_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitForWithClock(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录后再问政", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
    }
}
