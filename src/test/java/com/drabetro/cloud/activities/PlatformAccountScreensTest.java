/*
 * Robolectric tests that open the official-account screens against `StandInServer`, which is
 * started before each test and cleared after it. A test usually reaches a screen the way the app
 * does: it clicks a view on one screen, takes the intent that screen started, and builds the next
 * activity from that intent. Helpers store a signed-in member, build and set up activities, and
 * read the texts each list row draws. Loads finish asynchronously, so every assertion on loaded
 * data waits first with `waitFor`. Subscription tests check the row that changed and also a newly
 * opened screen, which must show the count the server now holds.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.navigation.ShareDialogs;
import com.drabetro.cloud.officialaccount.fragment.PlatformHomeFragment;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.drabetro.cloud.officialaccount.PlatformRowsTest.texts;
import static com.drabetro.ctmediacloud.StandInServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The official accounts' deeper screens, opened as the tab and each other open them, on the
 * stand-in server's data. Each test signs in as its own member or subscribes to its own account,
 * so the server's changes do not meet.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformAccountScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's screens load from a server that has just been
        // started.
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs `@After` methods even when the test fails, so the server is cleared after
        // every test.
        StandInServer.clear();
    }

    /**
     * Stores a member whose entity has only `memberid` set, by parsing a small JSON string with
     * fastjson. The id is spliced into that string without escaping, so it must not contain quotes
     * or backslashes.
     */
    private static void signIn(String memberid) {
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(),
                JSON.parseObject("{\"memberid\":\"" + memberid + "\"}", AccountEntity.class));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // `setClass` changes the given intent and returns it, so an intent taken from
        // `getNextStartedActivity` keeps its extras. `setup()` takes the activity through create,
        // start, resume and visible before `get()` returns it.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * The texts of each row of the list as the adapter draws it.
     */
    private static List<List<String>> rows(AdapterView<?> list) {
        List<List<String>> rows = new ArrayList<>();
        // The adapter is checked in the loop condition, so a list with no adapter yet gives an
        // empty result instead of a `NullPointerException`. A null `convertView` makes the adapter
        // draw a fresh view for every row.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static List<String> titles(ViewGroup section) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < section.getChildCount(); i++) {
            // Each child of the section must contain an `R.id.platform_title` `TextView`; a child
            // without one throws `NullPointerException` here.
            titles.add(((TextView) section.getChildAt(i).findViewById(R.id.platform_title)).getText().toString());
        }
        return titles;
    }

    private static ListView accountList(Activity screen) {
        // The screen's list is a `PullToRefreshListView` wrapper, and the adapter sits on the
        // inner `ListView` that `getRefreshableView` returns.
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_platform_content)).getRefreshableView();
    }

    /**
     * The hot categories' screen as the tab's "more" opens it.
     */
    private static HotCategroyActivity openHotCategories() throws Exception {
        // The fragment reads its menu from the serializable `"entity"` argument, so the argument
        // bundle must be set before the fragment is added.
        MenuChildEntity menu = new MenuChildEntity();
        menu.setMenuid(401);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", menu);
        PlatformHomeFragment fragment = new PlatformHomeFragment();
        fragment.setArguments(bundle);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // `commitNow` attaches the fragment synchronously, so its views exist before the lookups
        // below.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper for 50 ms runs the work the fragment posted when it was created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AdapterView<?> areas = home.findViewById(R.id.hot_cateryoy_grid);
        // Clicking "more" is only meaningful after the hot-category grid has its adapter, so the
        // test waits for the adapter first.
        waitFor(() -> areas.getAdapter() != null);
        home.findViewById(R.id.hot_more).performClick();
        return open(HotCategroyActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void hotCategoriesShowTheAreasPicksAndMostInfluentialAndSubscribeFromThere() throws Exception {
        // Member 1002 is used here and member 1001 elsewhere, so the subscriptions made in this
        // test do not show up in the other tests' counts.
        signIn("1002");
        HotCategroyActivity screen = openHotCategories();
        ViewGroup editors = screen.findViewById(R.id.child_editor_ll);
        ViewGroup influence = screen.findViewById(R.id.child_influence_ll);
        // The editors' section and the influence section fill in separately, so the test waits
        // until both have children.
        waitFor(() -> editors.getChildCount() > 0 && influence.getChildCount() > 0);
        // The area grid draws one text per cell. The expected seven cells start with 同城 and then
        // list the cities in the server's order.
        assertEquals(List.of(List.of("同城"), List.of("北京"), List.of("上海"), List.of("广州"), List.of("深圳"), List.of("杭州"), List.of("成都")),
                rows(screen.findViewById(R.id.gr_hot)));
        assertEquals(List.of("教育之声", "家长课堂", "科普天地", "体育课堂"), titles(editors));
        assertEquals(List.of("家长课堂", "升学指南", "教育之声", "校园新闻"), titles(influence));

        // The third editor's pick (科普天地) starts out unsubscribed, and its state text doubles as
        // the subscribe button.
        TextView subscribe = editors.getChildAt(2).findViewById(R.id.platform_indicator_state);
        assertEquals("订阅", subscribe.getText().toString());
        subscribe.performClick();
        // The button becomes disabled once the subscription completes, so the test waits for that
        // before it checks the text and the toast.
        waitFor(() -> !subscribe.isEnabled());
        assertEquals("已订阅", subscribe.getText().toString());
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());

        // The editors' header opens the pick list. In that list, row 2's third text (the button
        // state) must read 已订阅, which shows the subscription reached the server.
        screen.findViewById(R.id.chooice_ll_flex).performClick();
        JCWPickListActivity picks = open(JCWPickListActivity.class, shadowOf(screen).getNextStartedActivity());
        waitFor(() -> accountList(picks).getAdapter().getCount() > 0);
        assertEquals("已订阅", rows(accountList(picks)).get(2).get(2));
    }

    @Test
    public void thePickListShowsTheEditorsPicksAndSubscribingCountsOnTheServer() throws Exception {
        signIn("1001");
        // The `"type"` extra `"isChooice"` makes the pick list show the editors' picks under the
        // title 编辑精选.
        JCWPickListActivity screen = open(JCWPickListActivity.class, new Intent().putExtra("type", "isChooice"));
        ListView list = accountList(screen);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("编辑精选", ((TextView) screen.findViewById(R.id.pick_tittle)).getText().toString());
        List<List<String>> rows = rows(list);
        // A row's first three texts are the name, the subscriber count and the button state. Row 4
        // shows an empty count, which means an account without a count still keeps its place in
        // the row.
        assertEquals(List.of("教育之声", "1250人订阅", "订阅"), rows.get(0).subList(0, 3));
        assertEquals(List.of("教育之声", "家长课堂", "科普天地", "体育课堂", "艺术天地"),
                List.of(rows.get(0).get(0), rows.get(1).get(0), rows.get(2).get(0), rows.get(3).get(0), rows.get(4).get(0)));
        assertEquals(List.of("艺术天地", "", "订阅"), rows.get(4));

        // The click goes to a newly drawn row's button. This works only if the button's listener
        // acts through the adapter rather than through a view that is shown on screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.platform_indicator_state).performClick();
        waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        // After subscribing, the redrawn first row goes from 1250 to 1251 subscribers and shows
        // 已订阅.
        assertEquals(List.of("教育之声", "1251人订阅", "已订阅"), rows(list).get(0));

        // A second pick list loads from the server again, so the same 1251 and 已订阅 prove the
        // change was stored on the server and not only in the first screen's rows.
        JCWPickListActivity again = open(JCWPickListActivity.class, new Intent().putExtra("type", "isChooice"));
        waitFor(() -> accountList(again).getAdapter().getCount() > 0);
        assertEquals(List.of("教育之声", "1251人订阅", "已订阅"), rows(accountList(again)).get(0));

        // Clicking position 1 (家长课堂) opens `PublicPlatformDetailActivity` with that account's id,
        // `"3"`, passed as a string extra.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity", detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("accountid"));
    }

    @Test
    public void anAreaListsItsAccountsByInfluenceUnderItsName() throws Exception {
        // An area's list gets the area id and the title from the `"area_id"` and `"tittle"`
        // extras; no member is signed in here.
        JCWPickListActivity screen = open(JCWPickListActivity.class, new Intent().putExtra("area_id", "2").putExtra("tittle", "上海"));
        ListView list = accountList(screen);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("上海", ((TextView) screen.findViewById(R.id.pick_tittle)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Area 2 has two accounts, and they are expected in the order 教育之声, then 科普天地.
        assertEquals("教育之声", rows(list).get(0).get(0));
        assertEquals("科普天地", rows(list).get(1).get(0));
    }

    @Test
    public void subscribingWithoutSigningInFailsAndChangesNothing() throws Exception {
        // No member is signed in for this test.
        JCWPickListActivity screen = open(JCWPickListActivity.class, new Intent().putExtra("area_id", "6").putExtra("tittle", "成都"));
        ListView list = accountList(screen);
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.platform_indicator_state).performClick();
        // The test waits for any toast, because a failed subscription still reports back with a
        // toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订阅失败", ShadowToast.getTextOfLatestToast());
        // After the failure the first row still shows 1580 subscribers and the 订阅 button, so
        // nothing changed.
        assertEquals(List.of("升学指南", "1580人订阅", "订阅"), rows(list).get(0));
    }

    @Test
    public void sameCityShowsTheSavedCitysAccountsAndAnotherCityOnceChosen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JcwSameCityAcitivity unknown = open(JcwSameCityAcitivity.class, new Intent());
        // With no saved city, the same-city screen titles itself 未定位.
        assertEquals("未定位", ((TextView) unknown.findViewById(R.id.pick_tittle)).getText().toString());

        // `commit` writes the preference synchronously, so the next screen reads 武汉 when it is
        // created.
        context.getSharedPreferences("city", Context.MODE_PRIVATE).edit().putString("city_name", "武汉").commit();
        JcwSameCityAcitivity screen = open(JcwSameCityAcitivity.class, new Intent());
        ListView list = accountList(screen);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("教育之声", rows(list).get(0).get(0));
        assertEquals("家长课堂", rows(list).get(1).get(0));

        screen.findViewById(R.id.ll_city_select).performClick();
        // Tapping the city selector starts `JCWCitySelectActivity` for a result, and
        // `receiveResult` hands back 襄阳 under `"result"` as if a city had been picked. The screen
        // then reloads to one account and overwrites `city_name` in the preferences.
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(JCWCitySelectActivity.class.getName(), choose.getComponent().getClassName());
        shadowOf(screen).receiveResult(choose, 1001, new Intent().putExtra("result", "襄阳"));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("科普天地", rows(list).get(0).get(0));
        assertEquals("襄阳", context.getSharedPreferences("city", Context.MODE_PRIVATE).getString("city_name", ""));
    }

    /**
     * The rank's fifth place (书香阅读): the member votes (subscribing first), then canvasses by
     * sharing; each reloads the rank with the server's new heat.
     */
    @Test
    public void theHotRankShowsEveryAccountAndVotingAndSharingRaiseTheHeat() throws Exception {
        signIn("1001");
        // The `"pageSource"` extra is passed the way the subscription tab passes it.
        HotRankListActivity screen = open(HotRankListActivity.class, new Intent().putExtra("pageSource", "订阅/订阅号"));
        AdapterView<?> grid = screen.findViewById(R.id.rank_grid);
        ListView list = screen.findViewById(R.id.recycler_rank);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("第12期", ((TextView) screen.findViewById(R.id.rank_num)).getText().toString());
        // The grid holds the top three, and each cell shows the name, the heat and the 打榜 button.
        // The list continues from fourth place, with rows of rank, name, heat and button.
        assertEquals(List.of("家长课堂", "1203", "打榜"), rows(grid).get(0));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(List.of("4", "科普天地", "432", "打榜"), rows(list).get(0));
        assertEquals(List.of("5", "书香阅读", "318", "打榜"), rows(list).get(1));

        // 书香阅读 is not yet subscribed, so clicking 打榜 shows a dialog asking the member to subscribe
        // first. Its positive button subscribes and votes, and the reloaded rank raises the heat
        // from 318 to 320.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rank_item_state).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("打榜需要先订阅", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list).get(1).contains("320"));
        assertEquals(List.of("5", "书香阅读", "320", "拉票"), rows(list).get(1));

        // The button now reads 拉票. Clicking it and then calling the static
        // `ShareDialogs.shareCallback.onShare()` completes a share, and the reload raises the heat
        // from 320 to 321.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rank_item_state).performClick();
        ShareDialogs.shareCallback.onShare();
        waitFor(() -> rows(list).get(1).contains("321"));
        assertEquals(List.of("5", "书香阅读", "321", "拉票"), rows(list).get(1));

        // Clicking list position 1 opens the detail screen for 书香阅读, with `"accountid"` `"5"`.
        list.performItemClick(null, 1, 1);
        assertEquals("5", shadowOf(screen).getNextStartedActivity().getStringExtra("accountid"));
    }
}
