/*
 * Builds each menu type's fragment in a bare FragmentActivity with show and checks what it renders
 * from server data. Most checks collect visible texts with texts and poll with waitForText. child
 * makes a MenuChildEntity at site 10001, signIn stores an account by member id, and rowOnServer
 * reads a member's service row straight from the server to sync a tap with the server. The tall
 * screen qualifier lets lists lay out more of their rows as children that texts and getChildAt can
 * reach. setUp starts the server, and tearDown signs out and clears it.
 */
package com.drabetro.cloud.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONPath;
import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.activities.JCWCitySelectActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.navigation.ReadHistoryManager;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.CityModel;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.views.ServiceListView;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each menu type's fragment, built with the arguments MenuPagerAdapter gives it, shows its menu's
 * data from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MenuTypesTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
        StandInServer.clear();
    }

    /**
     * The menuid selects which menu's data the server returns; siteid is always 10001.
     */
    static MenuChildEntity child(int menuid, String name, String type, int appid) {
        MenuChildEntity child = new MenuChildEntity();
        child.setMenuid(menuid);
        child.setName(name);
        child.setType(type);
        child.setAppid(appid);
        child.setSiteid(10001);
        return child;
    }

    /**
     * Shows the fragment in an activity with the entity and pageSource MenuPagerAdapter puts in
     * its arguments.
     */
    static <F extends BaseFragment> F show(F fragment, MenuChildEntity child) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", child);
        return show(fragment, bundle, child.getName());
    }

    static <F extends BaseFragment> F show(F fragment, Bundle bundle, String name) {
        // pageSource is "Home/" followed by the menu name, added to whatever bundle the caller
        // built.
        bundle.putString("pageSource", "Home/" + name);
        fragment.setArguments(bundle);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * The texts of the shown text views under the view.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Views that are INVISIBLE or GONE are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // A TextView's own text is taken and it is not searched further, so buttons and other
        // TextView subclasses count as text.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Whether the view, or one inside it, shows the word with room to be seen.
     */
    private static boolean showsWord(View view, String word) {
        // isShown also checks the ancestors, and a zero width or height means the view has not
        // been laid out with room.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            return word.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsWord(((ViewGroup) view).getChildAt(i), word)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The names of the services on the member's row of menu 107, as the server has them now.
     */
    private static String rowOnServer(String memberid) throws Exception {
        // The one-element array lets the callback hand back a value; null means no reply yet, and
        // a failure stores its message so the wait still ends.
        final String[] row = {null};
        CTMediaCloudRequest.getInstance().requestPersonalList(107, memberid, String.class, new CmsSubscriber<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(String result) {
                // The path collects the names of the member's shown services on the first row, and
                // String.valueOf turns that list into one string for a contains check.
                row[0] = String.valueOf(JSONPath.eval(JSON.parse(result), "$.data.list[0].service.services.showServices.name"));
            }

            @Override
            public void onFailure(String message) {
                row[0] = message;
            }
        });
        StandInServer.waitFor(() -> row[0] != null);
        return row[0];
    }

    static void waitForText(final BaseFragment fragment, final String text) throws Exception {
        StandInServer.waitFor(() -> texts(fragment.getView()).contains(text));
        // Checks again after the wait, with the texts seen in the message, so a missing text fails
        // with what was shown.
        assertTrue(text + " in " + texts(fragment.getView()), texts(fragment.getView()).contains(text));
    }

    @Test
    public void lbsMenuWithoutCityShowsTheCitiesAndThenTheChosenCitysNewsByDay() throws Exception {
        LbsFragment fragment = show(new LbsFragment(), child(105, "本地", "lbs", 0));
        // With no saved city the fragment lists cities under letter headings such as "E" and "H".
        waitForText(fragment, "E");
        assertTrue(texts(fragment.getView()).containsAll(Arrays.asList("鄂州", "恩施", "H", "黄石")));

        ExpandableListView list = fragment.getView().findViewById(R.id.lbs_list);
        ExpandableListAdapter cities = list.getExpandableListAdapter();
        assertEquals("W", ((CityEntity.CityGroup) cities.getGroup(6)).getName());
        assertEquals("武汉", ((CityModel) cities.getChild(6, 0)).getName());
        // performItemClick takes a flat list position, so the packed position of group 6, child 0
        // is converted first.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(6, 0)), 0);
        waitForText(fragment, "武汉市中小学开展暑期安全教育");
        List<String> shown = texts(list);
        // Each date comes before that day's news and the later day comes first; another city's
        // news is not shown.
        assertTrue(shown.indexOf("2024-06-28") < shown.indexOf("武汉高校毕业生就业双选会举行"));
        assertTrue(shown.indexOf("武汉市中小学开展暑期安全教育") < shown.indexOf("2024-06-27"));
        assertTrue(shown.indexOf("2024-06-27") < shown.indexOf("武汉新建三所公办幼儿园"));
        assertFalse(shown.contains("宜昌职业教育活动周启动"));
    }

    @Test
    public void lbsCityChosenInTheCitySelectionChangesTheNews() throws Exception {
        // Saving city_name in the "city" preferences before showing makes the fragment open on
        // that city's news.
        RuntimeEnvironment.getApplication().getSharedPreferences("city", Context.MODE_PRIVATE).edit().putString("city_name", "武汉").commit();
        LbsFragment fragment = show(new LbsFragment(), child(105, "本地", "lbs", 0));
        waitForText(fragment, "武汉新建三所公办幼儿园");

        fragment.getView().findViewById(R.id.lbs_city_layout).performClick();
        Intent selection = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(JCWCitySelectActivity.class.getName(), selection.getComponent().getClassName());
        // The selection screen gets the current city under the "tittle" extra.
        assertEquals("武汉", selection.getStringExtra("tittle"));
        Activity select = Robolectric.buildActivity(JCWCitySelectActivity.class, selection).setup().get();
        android.widget.GridView grid = select.findViewById(R.id.gr_city_select);
        // Grid position 3 picks a city; the screen finishes with result code 1001.
        grid.performItemClick(null, 3, 3);
        assertTrue(select.isFinishing());
        assertEquals(1001, shadowOf(select).getResultCode());

        // Robolectric does not return results to the fragment, so the selection result is handed
        // over with request 1000; the fragment then loads the chosen city's news and saves it to
        // the preferences.
        fragment.onActivityResult(1000, 1001, shadowOf(select).getResultIntent());
        waitForText(fragment, "宜昌职业教育活动周启动");
        assertFalse(texts(fragment.getView()).contains("武汉新建三所公办幼儿园"));
        assertEquals("宜昌", RuntimeEnvironment.getApplication().getSharedPreferences("city", Context.MODE_PRIVATE).getString("city_name", ""));
    }

    @Test
    public void appModuleMenuShowsItsModulesAndATappedModuleOpensItsPage() throws Exception {
        AppModuleFragment fragment = show(new AppModuleFragment(), child(301, "应用", "app", 212));
        waitForText(fragment, "成绩查询");
        assertTrue(texts(fragment.getView()).containsAll(Arrays.asList("教育服务", "中考高考成绩", "招生计划", "互动", "意见反馈")));

        // The first row of menus_list holds the first section, and its second child is that
        // section's grid.
        GridView firstSection = (GridView) ((ViewGroup) ((ListView) fragment.getView().findViewById(R.id.menus_list)).getChildAt(0)).getChildAt(1);
        firstSection.performItemClick(null, 0, 0);
        Intent page = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(NewServiceActivity.class.getName(), page.getComponent().getClassName());
        Activity service = Robolectric.buildActivity(NewServiceActivity.class, page).setup().get();
        assertTrue(texts(service.getWindow().getDecorView()).contains("成绩查询"));
        WebView webView = service.findViewById(R.id.web_webview);
        // The service page loads the server's score page at the server's own port.
        assertEquals("http://127.0.0.1:" + StandInServer.start().getPort() + "/wap/service/score", shadowOf(webView).getLastLoadedUrl());
    }

    static void signIn(String memberid) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberid);
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    @Test
    public void individualizationMenuShowsServicesNewsAndAccountsAndAMemberFollowsAnAccount() throws Exception {
        IndividualizationFragment fragment = show(new IndividualizationFragment(), child(106, "个性化", "individualization", 0));
        waitForText(fragment, "新学期开学第一课");
        assertTrue(texts(fragment.getView()).containsAll(Arrays.asList("成绩查询", "招生计划", "积分商城", "教师节表彰大会举行", "教育发布")));

        View follow = fragment.getView().findViewById(R.id.individuation_platform_follow_iv);
        // Signed out, the follow icon's row shows the follow label with room to be seen.
        assertTrue(showsWord((View) follow.getParent(), "关注"));
        follow.performClick();
        // Tapping follow while signed out starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());

        signIn("menus-follow");
        follow.performClick();
        // Once the member follows, the icon stops being visible; a new fragment then confirms the
        // follow is kept on the server.
        StandInServer.waitFor(() -> fragment.getView().findViewById(R.id.individuation_platform_follow_iv).getVisibility() != View.VISIBLE);
        IndividualizationFragment again = show(new IndividualizationFragment(), child(106, "个性化", "individualization", 0));
        waitForText(again, "教育发布");
        View followed = again.getView().findViewById(R.id.individuation_platform_follow_iv);
        assertEquals(View.GONE, followed.getVisibility());
        assertFalse(showsWord((View) followed.getParent(), "关注"));
    }

    @Test
    public void individualMenuShowsTheServicesAndEachPartsNews() throws Exception {
        ((CloudApplication) RuntimeEnvironment.getApplication()).loadStartData();
        // Start data is loaded first, and the fragment is shown only once TemplateManager reports
        // 5 templates.
        StandInServer.waitFor(() -> TemplateManager.getTemplates(RuntimeEnvironment.getApplication()) == 5);
        IndividualFragment fragment = show(new IndividualFragment(107), child(107, "订制", "individual2", 0));
        waitForText(fragment, "义务教育课程方案发布");
        List<String> shown = texts(fragment.getView());
        assertTrue(shown.containsAll(Arrays.asList("成绩查询", "招生计划", "意见反馈", "积分商城", "更多")));
        // Each section heading comes before its news: one heading, its item, the next heading,
        // then its item.
        assertTrue(shown.indexOf("教育要闻") < shown.indexOf("高考报名人数创新高"));
        assertTrue(shown.indexOf("高考报名人数创新高") < shown.indexOf("校园动态"));
        assertTrue(shown.indexOf("校园动态") < shown.indexOf("校园科技节开幕"));
    }

    @Test
    public void individualMoreShowsAllServicesAndAMemberTakesOneOffTheRow() throws Exception {
        signIn("menus-more");
        IndividualFragment fragment = show(new IndividualFragment(107), child(107, "订制", "individual2", 0));
        waitForText(fragment, "校园科技节开幕");
        // The services grid sits in the first row of individual_list inside a ServiceListView;
        // tapping item 4 opens the more panel.
        GridView services = (GridView) ((ServiceListView) ((ViewGroup) ((ListView) fragment.getView().findViewById(R.id.individual_list)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        services.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> more = texts(fragment.getView().findViewById(R.id.individual_more));
        assertTrue(more.containsAll(Arrays.asList("教育服务", "互动", "生活", "我要投稿", "校园天气")));

        GridView mine = fragment.getView().findViewById(R.id.individual_my_services);
        assertEquals("成绩查询", texts(mine.getChildAt(0)).get(0));
        // The first of the member's services shows no delete indicator, while the second is
        // removed through its indicator.
        assertEquals(View.GONE, mine.getChildAt(0).findViewById(R.id.deleteindicators).getVisibility());
        assertEquals("招生计划", texts(mine.getChildAt(1)).get(0));
        mine.getChildAt(1).findViewById(R.id.deleteindicators).performClick();
        // The removal and done's reload would go out at once and race; done is tapped once the
        // server has the removal, as a person's later tap would be.
        StandInServer.waitFor(() -> !rowOnServer("menus-more").contains("招生计划"));
        fragment.getView().findViewById(R.id.individual_more_done).performClick();
        // Done reloads the page, so the wait needs both the removed service gone and the news
        // back.
        StandInServer.waitFor(() -> !texts(fragment.getView()).contains("招生计划") && texts(fragment.getView()).contains("校园科技节开幕"));
        assertFalse(texts(fragment.getView()).contains("招生计划"));
        assertTrue(texts(fragment.getView()).contains("意见反馈"));
    }

    @Test
    public void appPageMenuLoadsItsPage() {
        MenuChildEntity child = child(302, "服务", "app", 400);
        child.setUrl("http://127.0.0.1/wap/app/302");
        AppPageFragment fragment = show(new AppPageFragment(), child);
        // AppPageFragment loads the entity's url as given.
        assertEquals("http://127.0.0.1/wap/app/302", shadowOf((WebView) fragment.getView().findViewById(R.id.web_webview)).getLastLoadedUrl());
    }

    @Test
    public void mediaMenuShowsItsModulesAndAModulesMoreShowsAllItsNews() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("menu_id", 104);
        // MediaFragment is given a bare bundle with "menu_id" instead of an entity; show still
        // adds pageSource.
        MediaFragment fragment = show(new MediaFragment(), bundle, "视频");
        waitForText(fragment, "名师课堂");
        List<String> shown = texts(fragment.getView());
        assertTrue(shown.containsAll(Arrays.asList("初中数学函数入门", "英语听力技巧", "推荐", "自制", "科学小课堂", "校园纪录片", "山村里的读书声")));
        // The home page shows only part of a module's news; this item appears only on the module's
        // own page.
        assertFalse(shown.contains("化学实验安全"));

        RecyclerView modules = fragment.getView().findViewById(R.id.media_list);
        GridView grid = modules.getChildAt(0).findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Tapping a module's first item records content 8001 in the read history of menu 104.
        assertEquals(Arrays.asList("8001"), ReadHistoryManager.getReadHistory(fragment.getActivity(), 104));
        modules.getChildAt(0).findViewById(R.id.more_layout).performClick();
        Intent more = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // More opens the module's own page as menu 1041 under "module_menu_id".
        assertEquals(1041, more.getIntExtra("module_menu_id", 0));
        Activity moduleNews = Robolectric.buildActivity(ReadmeVideoNewsActvity.class, more).setup().get();
        StandInServer.waitFor(() -> texts(moduleNews.getWindow().getDecorView()).contains("化学实验安全"));
        assertTrue(texts(moduleNews.getWindow().getDecorView()).containsAll(Arrays.asList("名师课堂", "初中数学函数入门", "化学实验安全")));
    }
}
