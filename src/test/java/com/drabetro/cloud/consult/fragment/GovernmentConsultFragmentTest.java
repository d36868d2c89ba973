/*
 * Tests GovernmentConsultFragment and the ConsultContainerFragment it adds once the start data
 * loads. open adds the fragment and waits until the container has a view. list idles briefly and
 * waits for a page's adapter to reach a row count, and title reads a row with the list's offset of
 * one. The tests cover the default three tabs, the six-page layout that the start data's style and
 * force_type fields switch on, sign-in prompts for asking and for my consult, and the
 * SubmitConsultResult event moving the pager to the rank page. tearDown clears the account,
 * removes the fragment and then clears the server.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.activities.DetailNewsActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.activity.MyConsultTwoActivity;
import com.drabetro.cloud.consult.activity.SearchConsultActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.cloud.consult.entity.SubmitConsultResult;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.NewsDetailFragment;
import com.drabetro.cloud.fragments.NewsListFragment;
import com.drabetro.cloud.fragments.WebFragment;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GovernmentConsultFragmentTest {
    /**
     * Kept so a test can change the server's "consult_start" data before the fragment requests it.
     */
    private CmsServer server;
    private FragmentActivity activity;
    private GovernmentConsultFragment home;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Signs out so an account set in one test does not carry into the next.
        AccountUtils.setAccountEntity(activity, null);
        // Every test must assign home before this runs, since the fragment is removed
        // unconditionally.
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        StandInServer.clear();
    }

    private ConsultContainerFragment open(GovernmentConsultFragment fragment) throws Exception {
        home = fragment;
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The container appears only after the start data loads, and its view only after it is
        // attached, so the wait checks both.
        StandInServer.waitFor(() -> container() != null && container().getView() != null);
        return container();
    }

    private ConsultContainerFragment container() {
        return (ConsultContainerFragment) home.getChildFragmentManager().findFragmentByTag(ConsultContainerFragment.class.getName());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns a page's list once its adapter holds rows plus one item.
     */
    private RecyclerViewWithHeaderFooter list(Fragment page, int rows) throws Exception {
        // Idling the main looper for 100 ms lets a page created by the pager build its view before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerViewWithHeaderFooter list = ((PullToRefreshRecyclerView) page.getView().findViewById(R.id.pull_to_refresh_recycler_view)).getRefreshableView();
        // The adapter holds one item more than the rows asked for; for 15 rows the wait ends at 16
        // items.
        StandInServer.waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        return list;
    }

    private static String title(RecyclerViewWithHeaderFooter list, int row) {
        // Row numbers skip the first adapter item, so row 0 is read from adapter position 1.
        return text(list.findViewHolderForAdapterPosition(row + 1).itemView, R.id.consult_item_title);
    }

    @Test
    public void homeShowsNewestForcedAndRankTabsOverTheStartDataAndTheColumnPage() throws Exception {
        ConsultContainerFragment container = open(new GovernmentConsultFragment());
        assertEquals("政务咨询", text(home.getView(), R.id.consult_tv_title));
        assertEquals("部门", text(home.getView(), R.id.department_tv_title));
        assertEquals(3, container.pagerAdapter.getCount());
        assertEquals("最新", text(container.getView(), R.id.tv_left));
        assertEquals("专题", text(container.getView(), R.id.tv_center));
        assertEquals("排行", text(container.getView(), R.id.tv_right));

        // The newest page shows 15 rows with this title first.
        RecyclerViewWithHeaderFooter newest = list(container.pagerAdapter.getItem(0), 15);
        assertEquals("高考加分政策语音咨询", title(newest, 0));

        container.getView().findViewById(R.id.tv_center).performClick();
        // The centre tab's page is a NewsDetailFragment whose "newItem" argument names content
        // 3001; its title is waited for because it loads asynchronously.
        NewsDetailFragment forced = (NewsDetailFragment) container.pagerAdapter.getItem(1);
        TextView forcedTitle = forced.getView().findViewById(R.id.news_detail_title);
        StandInServer.waitFor(() -> forcedTitle.getText().length() > 0);
        assertEquals("3001", ((NewItem) forced.getArguments().getSerializable("newItem")).getContentid());

        container.getView().findViewById(R.id.tv_right).performClick();
        assertEquals(2, container.viewPager.getCurrentItem());
        // The right tab selects page 2, which is the rank page.
        assertTrue(container.pagerAdapter.getItem(2) instanceof ConsultFormFragment);

        home.getView().findViewById(R.id.department_tv_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebFragment column = (WebFragment) home.getChildFragmentManager().findFragmentByTag("1");
        // The column page is a WebFragment whose "url" argument ends with the consult column path.
        assertTrue(column.getArguments().getString("url").endsWith("/wap/consult/column"));
        assertTrue(column.isVisible());
        assertFalse(container.isVisible());
    }

    @Test
    public void anAreasListPagesToItsEndAndARowOpensItsDetail() throws Exception {
        // The first "consult_start" entry is switched to style 1 with force_type 1; the finally
        // block puts both back to 0 so later tests see the default start data.
        JSONObject start = ServerData.collection(server, "consult_start").getJSONObject(0);
        start.put("style", 1);
        start.put("force_type", 1);
        try {
            ConsultContainerFragment container = open(new GovernmentConsultFragment());
            // With these values the pager has six pages, page 1 is a news list, page 3 is titled
            // with an area name, and the indicator header is shown.
            assertEquals(6, container.pagerAdapter.getCount());
            assertTrue(container.pagerAdapter.getItem(1) instanceof NewsListFragment);
            assertEquals("市教育局", container.pagerAdapter.getPageTitle(3).toString());
            ViewGroup header = container.getView().findViewById(R.id.indicator);
            assertTrue(header.isShown());

            // Page 3 is selected first so the area list starts loading before it is read.
            container.viewPager.setCurrentItem(3);
            ConsultListFragment area = (ConsultListFragment) container.pagerAdapter.getItem(3);
            RecyclerViewWithHeaderFooter list = list(area, 15);
            assertEquals("学区划分什么时候公布", title(list, 0));
            // The first pull-up raises the adapter from 16 to 17 items, and the second finds no
            // more, so the footer shows the no-more-data hint.
            area.onPullUpToRefresh(null);
            StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 17);
            area.onPullUpToRefresh(null);
            TextView footer = area.getView().findViewById(R.id.refresh_footer_hint);
            StandInServer.waitFor(footer::isShown);
            assertEquals(activity.getString(R.string.refresh_no_more_data), footer.getText().toString());

            // Paging can leave the first row unbound for a moment, so the test waits for its view
            // holder before clicking it.
            StandInServer.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(DetailNewsActivity.class.getName(), detail.getComponent().getClassName());
            // The detail intent carries the row's NewItem, here content 8601.
            assertEquals("8601", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
        } finally {
            start.put("style", 0);
            start.put("force_type", 0);
        }
    }

    @Test
    public void askingNeedsSignInAndAnAskedQuestionMovesTheHomeToTheRank() throws Exception {
        ConsultContainerFragment container = open(new GovernmentConsultFragment());
        ConsultListFragment newest = (ConsultListFragment) container.pagerAdapter.getItem(0);
        list(newest, 15);
        // Tapping ask while signed out shows a dialog reading "请先登录"; its positive button leads to
        // LoginActivity with LoginType.ADDCONSULT.
        newest.getView().findViewById(R.id.ask_questions_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's work is posted to the main looper, so it is idled before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.ADDCONSULT, login.getSerializableExtra("loginType"));

        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        // Once an account with a member id is set, the same tap opens ConsultEditTabActivity with
        // isConsult true.
        AccountUtils.setAccountEntity(activity, account);
        newest.getView().findViewById(R.id.ask_questions_rl).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultEditTabActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getBooleanExtra("isConsult", false));

        // The event is posted on the default EventBus and the pager is checked right away, without
        // idling, so the move to page 2 happens during the post.
        EventBus.getDefault().post(new SubmitConsultResult(-1));
        assertEquals(2, container.viewPager.getCurrentItem());
    }

    @Test
    public void aQuestionAskedBeforeTheAreasLoadedMovesTheHomeToTheRankOnceTheyDo() throws Exception {
        // This test skips open on purpose: the event is posted before the container exists, and
        // the fragment must still move to page 2 once three pages are loaded.
        home = new GovernmentConsultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        EventBus.getDefault().post(new SubmitConsultResult(-1));
        StandInServer.waitFor(() -> container() != null && container().pagerAdapter.getCount() == 3);
        assertEquals(2, container().viewPager.getCurrentItem());
    }

    @Test
    public void searchGetsTheAreasAndMyConsultNeedsSignIn() throws Exception {
        open(new GovernmentConsultFragment());
        home.getView().findViewById(R.id.government_consult_notes).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchConsultActivity.class.getName(), search.getComponent().getClassName());
        // The search screen receives the loaded areas, three of them, as the "areaList" extra.
        assertEquals(3, ((ConsultAreaListEntity) search.getSerializableExtra("areaList")).getAreas().size());

        home.getView().findViewById(R.id.government_my_consult).performClick();
        assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Signed out, tapping my consult shows the sign-in dialog and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        AccountUtils.setAccountEntity(activity, account);
        home.getView().findViewById(R.id.government_my_consult).performClick();
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyConsultTwoActivity.class.getName(), mine.getComponent().getClassName());
        // Signed in, my consult opens MyConsultTwoActivity with the start data as an extra.
        assertNotNull(mine.getSerializableExtra("startData"));
    }
}
