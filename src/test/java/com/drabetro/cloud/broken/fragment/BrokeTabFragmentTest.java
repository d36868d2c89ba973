/*
 * Robolectric tests that host BrokeTabFragment in a bare FragmentActivity and drive it against the
 * server started by StandInServer. They cover the channel tabs, paging and refresh of the report
 * list, the title bar layout, the channel menu, the sign-in prompts for publishing and for my
 * reports, retrying after a failed load, and how a saved channel order merges with the server's
 * channels. Every test calls openTab first, which sets controller, activity and tab. tearDown
 * destroys that controller, so a test has to open a tab before it ends. The helpers pager, list,
 * rows and row all read from the current tab view.
 */
package com.drabetro.cloud.broken.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.broken.activities.BrokeMineActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.ctmediacloud.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drabetro.ctmediacloud.StandInServer.waitForWithClock;

@RunWith(RobolectricTestRunner.class)
public class BrokeTabFragmentTest {
    /**
     * Set by openTab. tearDown dereferences it without a null check, so it must be set by the end
     * of each test.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    /**
     * Root view of the fragment, or in the signed-in test later the decor view of the my-reports
     * screen, which is read from the same field.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the activity also tears down the fragment and its pages before the server
        // data is cleared.
        controller.destroy();
        StandInServer.clear();
    }

    /**
     * The broke tab with the arguments MenuPagerAdapter gives a menu child of app 210.
     */
    private void openTab() {
        openTab("爆料");
    }

    /**
     * Builds the same arguments the fragment reads in the app: a MenuChildEntity of type app with
     * menu id 201 and app id 210, whose name becomes the title, plus the second-menu flag and the
     * page source.
     */
    private void openTab(String name) {
        MenuChildEntity child = new MenuChildEntity();
        child.setMenuid(201);
        child.setName(name);
        child.setType("app");
        child.setAppid(210);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", child);
        bundle.putBoolean("isInSecondMenu", false);
        bundle.putString("pageSource", "爆料");
        BrokeTabFragment fragment = new BrokeTabFragment();
        fragment.setArguments(bundle);
        // setup() takes the activity through create, start and resume, so the fragment is added to
        // a resumed host.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns its inflated view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        tab = fragment.getView();
    }

    private ViewPager pager() {
        // Returns null while the channels have not loaded, which the failed-load test asserts.
        return tab.findViewById(R.id.broke_containerpager);
    }

    /**
     * The report list of the channel on show.
     */
    private RecyclerView list() {
        ViewPager pager = pager();
        // Asks the pager adapter for the fragment at the current index and takes its view. The
        // view is null until that page has been created, and rows() then reports 0.
        View page = ((BrokeContentFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        return page == null ? null : ((PullToRefreshRecyclerView) page.findViewById(R.id.pull_to_recyclerview)).getRefreshableView();
    }

    /**
     * The rows on show, the channel head left out.
     */
    private int rows() {
        RecyclerView list = list();
        // Subtracts one because adapter position 0 holds the channel head. For example, 16 adapter
        // items means 15 reports.
        return list == null ? 0 : list.getAdapter().getItemCount() - 1;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(int index) throws Exception {
        // The index is shifted past the head, so row(0) is adapter position 1. The wait is needed
        // because a holder exists only once the RecyclerView has laid that position out.
        waitForWithClock(() -> list().findViewHolderForAdapterPosition(index + 1) != null);
        return list().findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager().getAdapter().getCount(); i++) {
            // Titles come from the pager adapter in page order. The tests expect a fixed first
            // page ahead of the server's channels.
            titles.add(pager().getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    @Test
    public void showsTheChannelsAndTheLatestReportsPageByPageAndRefreshes() throws Exception {
        openTab();
        // 15 is the size of the first page of reports the tests expect, so reaching it means the
        // first load has been bound.
        waitForWithClock(() -> pager() != null && rows() == 15);

        assertEquals("爆料", text(tab, R.id.title_middle));
        assertEquals(Arrays.asList("最新", "交通", "环境", "教育"), tabTitles());
        assertEquals(15, rows());
        View first = row(0);
        assertEquals("学校门口早高峰车辆乱停，学生过马路很危险", text(first, R.id.news_item_title));
        assertEquals("交通", text(first, R.id.broke_item_brand));
        assertEquals(View.VISIBLE, first.findViewById(R.id.broke_news_item_gallery3).getVisibility());
        assertNotNull(row(1).findViewById(R.id.broke_news_item_big_pic));
        // The expected pv, comment and digg counts are read from the first broke_reports entry in
        // stubs/cms-data.json, relative to the working directory, instead of being written into
        // the test.
        JSONObject report = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/cms-data.json")), StandardCharsets.UTF_8))
                .getJSONArray("broke_reports").getJSONObject(0);
        assertEquals(report.getString("pv"), text(first, R.id.read_sum_view));
        assertEquals(report.getString("comments"), text(first, R.id.comment_sum_view));
        assertEquals(report.getString("digg"), text(first, R.id.zan_sum_view));

        // A tap is expected to start the detail screen with the report as the entity extra (report
        // id 23) and to recolour the title in the read colour.
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.drabetro.cloud.broken.activities.BrokeDetailActivity", detail.getComponent().getClassName());
        assertEquals("23", ((BrokeItem) detail.getSerializableExtra("entity")).getReportid());
        assertEquals(activity.getResources().getColor(R.color.base_text_read), ((TextView) first.findViewById(R.id.news_item_title)).getCurrentTextColor());

        // Scrolling far past the end loads the next page. 15 + 6 gives the 21 rows awaited below.
        list().scrollBy(0, 100000);
        waitForWithClock(() -> rows() == 21);
        assertEquals(21, rows());

        ((PullToRefreshRecyclerView) list().getParent()).doPullRefreshing(true, 0);
        // The pull refresh replaces the list instead of appending to it, so 21 rows drop back to
        // the first 15.
        waitForWithClock(() -> rows() == 15);
        assertEquals(15, rows());
        // Scrolls back to the top so the holder at position 1 can be bound again for row(0).
        list().scrollToPosition(0);
        assertEquals("学校门口早高峰车辆乱停，学生过马路很危险", text(row(0), R.id.news_item_title));
    }

    /**
     * Runs under native graphics so views are measured with real text widths, which the position
     * and margin checks depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongTitleStaysCentredAndEndsBeforeMyReports() throws Exception {
        // A long name is used so the centred title is wide enough to come close to the my-reports
        // button.
        openTab("市民爆料随手拍与投诉建议专区");
        View title = tab.findViewById(R.id.title_middle);
        View mine = tab.findViewById(R.id.title_right);
        waitForWithClock(() -> mine.getWidth() > 0 && title.getWidth() > 0);

        int[] titleAt = new int[2];
        int[] mineAt = new int[2];
        title.getLocationInWindow(titleAt);
        mine.getLocationInWindow(mineAt);
        // The title's right edge must not pass the left edge of the my-reports button.
        assertTrue(titleAt[0] + title.getWidth() <= mineAt[0]);
        View bar = tab.findViewById(R.id.title_layout);
        // Equal left and right margins inside the title bar mean the title stays centred even
        // while it is narrowed.
        assertEquals(title.getLeft(), bar.getWidth() - title.getRight());
    }

    @Test
    public void channelMenuShowsTheChosenChannel() throws Exception {
        openTab();
        waitForWithClock(() -> pager() != null && rows() == 15);

        tab.findViewById(R.id.rl_frag_dragView).performClick();
        // The drag handle opens a popup. Its grid is reached through the latest popup window
        // Robolectric recorded.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.broke_menu_grid);
        // Grid item 2 is expected to move the pager to page 2, the third title, whose list holds 4
        // reports.
        grid.performItemClick(null, 2, 0);
        waitForWithClock(() -> pager().getCurrentItem() == 2 && rows() == 4);

        assertEquals(2, pager().getCurrentItem());
        assertEquals(4, rows());
        assertEquals("环境", text(row(0), R.id.broke_item_brand));
    }

    @Test
    public void signedOutActionsAskToSignInAndSignedInMineShowsTheMembersOwnReports() throws Exception {
        openTab();
        waitForWithClock(() -> pager() != null && rows() == 15);

        // While signed out, publishing shows a sign-in dialog. Its positive button is expected to
        // open LoginActivity tagged with ADDNEWSBROKE.
        tab.findViewById(R.id.broke_publish_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks queued by the click so the activity start is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.ADDNEWSBROKE, login.getSerializableExtra("loginType"));

        // The my-reports button uses the same dialog but tags the login with MYNEWSBROKE.
        tab.findViewById(R.id.title_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginType.MYNEWSBROKE, shadowOf(activity).getNextStartedActivity().getSerializableExtra("loginType"));

        // Stands in for a completed sign-in: it stores an account with member id 1001, then posts
        // a successful MYNEWSBROKE login event on the default EventBus, which the fragment answers
        // by starting BrokeMineActivity.
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        AccountUtils.setAccountEntity(activity, account);
        LoginAccountEntity signedIn = new LoginAccountEntity();
        signedIn.isSuccess = true;
        signedIn.loginType = LoginType.MYNEWSBROKE;
        EventBus.getDefault().post(signedIn);
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrokeMineActivity.class.getName(), mine.getComponent().getClassName());

        // Builds the my-reports screen from the captured intent, so it receives exactly the extras
        // the fragment put in.
        FragmentActivity minePage = Robolectric.buildActivity(BrokeMineActivity.class, mine).setup().get();
        tab = minePage.getWindow().getDecorView();
        RecyclerView list = ((PullToRefreshRecyclerView) tab.findViewById(R.id.pull_to_recyclerview)).getRefreshableView();
        // Waits for 4 items and for position 2 to be bound before its status text is read.
        waitForWithClock(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("待审核", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.broke_item_status));
    }

    @Test
    public void failedLoadOffersARetryThatLoadsTheChannels() throws Exception {
        StandInServer.pointClientAt("1");
        openTab();
        LoadingView loading = tab.findViewById(R.id.loading_view);
        // The LoadingView's second child holds its message. The wait ends once the failure text is
        // shown.
        waitForWithClock(() -> "加载失败，点击重试".equals(((TextView) loading.getChildAt(1)).getText().toString()));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNull(pager());
        // Even while signed in, publish and my reports start nothing while the channels failed to
        // load. The account is cleared again before that is asserted.
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        AccountUtils.setAccountEntity(activity, account);
        tab.findViewById(R.id.title_right).performClick();
        tab.findViewById(R.id.broke_publish_btn).performClick();
        AccountUtils.setAccountEntity(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Restarts the server so the retry triggered by tapping the loading view succeeds.
        StandInServer.start();
        loading.performClick();
        waitForWithClock(() -> pager() != null && rows() == 15);
        assertEquals(View.GONE, loading.getVisibility());
        // 4 pages are the fixed first page plus 3 server channels.
        assertEquals(4, pager().getAdapter().getCount());
    }

    @Test
    public void savedChannelOrderStaysAndFollowsTheServersChannels() throws Exception {
        BrokeMenuEntity saved = new BrokeMenuEntity();
        List<BrokeMenuEntity.BrokeMenuItem> order = new ArrayList<>();
        // The saved order is ids 3, 9, 1. Id 9 is expected to be missing from the server's
        // channels.
        for (String[] channel : new String[][]{{"3", "教育"}, {"9", "已撤销"}, {"1", "交通"}}) {
            BrokeMenuEntity.BrokeMenuItem item = saved.new BrokeMenuItem();
            item.setId(channel[0]);
            item.setName(channel[1]);
            order.add(item);
        }
        AppData.getInstance().setBrokeMenu(RuntimeEnvironment.getApplication(), order);

        openTab();
        waitForWithClock(() -> pager() != null && pager().getAdapter().getCount() == 4);

        // Saved channels that still exist keep their saved order (3, then 1). Id 9 is dropped, and
        // the server's remaining channel is appended after them.
        assertEquals(Arrays.asList("最新", "教育", "交通", "环境"), tabTitles());
        List<String> kept = new ArrayList<>();
        for (BrokeMenuEntity.BrokeMenuItem item : AppData.getInstance().getBrokeMenu(activity)) {
            kept.add(item.getName());
        }
        // The stored order is rewritten to the merged list, so the dropped id no longer appears
        // and the new channel is kept at the end.
        assertEquals(Arrays.asList("教育", "交通", "环境"), kept);
    }
}
