/*
 * Drives the official accounts' pager fragments, list screens and subscription flow against
 * StandInServer with Robolectric. host gives a fragment a bundle holding menu 402 and page source
 * "订阅" and commits it synchronously into a bare FragmentActivity. news advances the main looper
 * and then waits until the news list in public_platform holds more than two items. account fetches
 * one account's personal page through CTMediaCloudRequest and StandInServer.answer, so subscriber
 * counts can be read from the server and compared with what a screen shows. The helpers open,
 * loaded, adapter, shown and signIn come from PlatformQaScreensTest and are shared with the
 * political-account tests.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.StandInServer;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.adapter;
import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.loaded;
import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.open;
import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.shown;
import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.signIn;
import static com.drabetro.ctmediacloud.StandInServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The official accounts' pager, its pages, the older homes and the account lists they open, on
 * the stand-in server. None of these has a route in the app: each is started here.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformPagerScreensTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test, because host's fragments begin loading as soon as they are
        // committed.
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, even a failed one, so subscriptions made in one test do not reach
        // the next.
        StandInServer.clear();
    }

    private static FragmentActivity host(Fragment fragment) {
        // Only the menu id is set; 402 is the key under which the refresh time is later looked up.
        MenuChildEntity menu = new MenuChildEntity();
        menu.setMenuid(402);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", menu);
        bundle.putString("pageSource", "订阅");
        fragment.setArguments(bundle);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow lets a caller look up the fragment's views as soon as host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static RecyclerView news(FragmentActivity host) throws Exception {
        // Runs whatever the fragment posted with a delay of up to 60 ms before the list is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        RecyclerView list = ((PullToRefreshRecyclerView) host.findViewById(R.id.public_platform)).getRefreshableView();
        // Callers only read getChildAt(0), so any loaded page is enough and no exact count is
        // awaited.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        return list;
    }

    private static PlatformDetailEntity account(String accountid) throws Exception {
        // answer hands back the parsed page, so the count comes from the server's own data and not
        // from any view.
        PlatformMainEntity page = StandInServer.answer(subscriber -> CTMediaCloudRequest.getInstance().requestOAPersonalPage("", 1, 1, accountid, "", PlatformMainEntity.class, subscriber));
        return page.getAccount();
    }

    @Test
    public void thePagerShowsTheRecommendedAccountsAndItsPagesTheirData() throws Exception {
        FragmentActivity host = host(new PlatformFragment());
        RecyclerView recommend = host.findViewById(R.id.platform_recyclerview);
        // The pager's recommended-account row holds exactly four accounts.
        waitFor(() -> recommend.getAdapter().getItemCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each holder is created and bound by hand, so all four names are read even if fewer
            // fit on the screen.
            RecyclerView.ViewHolder row = recommend.getAdapter().createViewHolder(recommend, recommend.getAdapter().getItemViewType(i));
            recommend.getAdapter().bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.platform_name)).getText().toString());
        }
        assertEquals(List.of("教育之声", "家长课堂", "科普天地", "体育课堂"), names);

        ListView answered = loaded(host, R.id.lv_platform_my_answer);
        assertTrue(shown(adapter(answered).getView(0, null, answered)).size() > 1);
        // lin_layout_04 switches the pager to its news page, whose list news() then waits for.
        host.findViewById(R.id.lin_layout_04).performClick();
        assertTrue(shown(news(host).getChildAt(0)).size() > 0);

        host.findViewById(R.id.more_tv).performClick();
        // The more button starts the list of all accounts.
        assertEquals(PlatformMoreActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A news list keeps its own menu and page source when a list for another menu is made after
     * it: its refresh time is saved under its menu, and its news opens with its page source.
     */
    @Test
    public void aNewsListKeepsItsMenuAndPageSourceWhenAnotherIsMade() throws Exception {
        MenuChildEntity first = new MenuChildEntity();
        first.setMenuid(402);
        MenuChildEntity second = new MenuChildEntity();
        second.setMenuid(403);
        PlatformListFragment list = PlatformListFragment.newInstance(3, first, "订阅");
        // The second list is never added to a host; the test checks that making it changes nothing
        // in the first.
        PlatformListFragment.newInstance(3, second, "发现");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        news(host).getChildAt(0).performClick();
        // getKeyLongValue returns the 0 default for a key never written, so a value above 0 means
        // the refresh time was saved under "402", while "403" stays at 0.
        assertTrue(XmlUtils.getInstance(host).getKeyLongValue("402", 0L) > 0);
        assertEquals(0L, XmlUtils.getInstance(host).getKeyLongValue("403", 0L));
        assertEquals("订阅", shadowOf(host).getNextStartedActivity().getStringExtra("pageSource"));
    }

    /**
     * The member's subscriptions; cancelling one takes it off the list and off the account's
     * count of subscribers.
     */
    @Test
    public void mySubscriptionsAreListedAndCancellingOneLowersTheCount() throws Exception {
        signIn("{\"memberid\":\"1301\"}");
        // A one-element array lets the anonymous subscribers add to a count the test thread can
        // read.
        final int[] done = new int[1];
        for (String accountid : new String[]{"2", "8"}) {
            CTMediaCloudRequest.getInstance().subscribeOA("1301", accountid, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(RuntimeEnvironment.getApplication()) {
                @Override
                public void onSuccess(PlatformCommon result) {
                    done[0] += result.getData();
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }
        // With two subscribe calls the sum reaches 2, for example when each returns 1.
        waitFor(() -> done[0] == 2);
        // Read after both subscriptions, so the count already includes this member.
        int before = account("8").getSubscribeNum();

        MySubscriptionActivity screen = open(MySubscriptionActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> adapter(list).getCount() == 2);
        assertEquals("校园新闻", shown(adapter(list).getView(0, null, list)).get(0));
        // The row shows the count read above; with before at 35 it would show "35人订阅".
        assertEquals(List.of("升学指南", before + "人订阅", "已订阅"), shown(adapter(list).getView(1, null, list)));

        // Taps the subscription state on row 1 (升学指南, account 8), which cancels that subscription.
        adapter(list).getView(1, null, list).findViewById(R.id.platform_indicator_state).performClick();
        waitFor(() -> adapter(list).getCount() == 1);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        // The server-side count drops by exactly one, e.g. from 35 to 34.
        assertEquals(before - 1, account("8").getSubscribeNum());

        // Only one subscription is left, and the tap at position 1 opens account 2, the one still
        // subscribed.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublicPlatformDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("accountid"));
    }

    @Test
    public void moreListsAllAccountsUnderItsTitle() throws Exception {
        PlatformMoreActivity more = open(PlatformMoreActivity.class, new Intent());
        ListView list = loaded(more, R.id.lv_platform_content);
        assertEquals("全部订阅号", ((TextView) more.findViewById(R.id.pick_tittle)).getText().toString());
        // The more screen lists eight accounts.
        assertEquals(8, adapter(list).getCount());
    }

    /**
     * The older homes, built but not routed: the recommended accounts and the ask bar over the
     * news, and the home with the hot categories.
     */
    @Test
    public void theOlderHomesShowTheirHeadersAndNews() throws Exception {
        FragmentActivity home3 = host(new PlatformHomeFragment3());
        // The headers are read only after the news list has loaded.
        news(home3);
        assertEquals(List.of("教育之声", "家长课堂", "科普天地", "体育课堂", "艺术天地"),
                shown(home3.findViewById(R.id.recommend_public_platform)));
        assertTrue(shown(home3.findViewById(R.id.ask_bar_public_platform)).contains("教育之声: 新学期什么时候报到？"));

        FragmentActivity jingchu = host(new JingchuFragment());
        // JingchuFragment is not checked through news(), so the delayed first load is advanced
        // here instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        AdapterView<?> areas = jingchu.findViewById(R.id.hot_cateryoy_grid);
        waitFor(() -> areas.getAdapter() != null);
        assertEquals(List.of("同城"), shown(areas.getAdapter().getView(0, null, areas)));
        // The area grid holds five cells, and the first one shows only 同城.
        assertEquals(5, areas.getAdapter().getCount());
    }
}
