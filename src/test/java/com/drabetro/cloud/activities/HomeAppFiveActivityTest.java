/*
 * Checks how the home screen turns the kit configuration from TemplateManager into a tab bar, a
 * title indicator and view pagers. It also checks how an ask extra jumps to a page, and how a link
 * page sends a matching address to the tab that holds it. setUp only starts StandInServer, so each
 * test chooses whether to load the start configuration before or after building the activity and
 * can observe the loading state.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.adapter.MenuPagerAdapter;
import com.drabetro.cloud.askpoliticsaccount.fragments.AskPoliticsHomeFragment;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.fragments.WebFragment;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeAppFiveActivityTest {
    private final CloudApplication app = (CloudApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    private void loadStartConfiguration() throws Exception {
        app.loadStartData();
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
    }

    /**
     * Reads one text per child, in order; textId 0 means the child itself is the TextView,
     * otherwise the text is found inside it by id, and a child without one throws.
     */
    private static List<String> texts(ViewGroup group, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            texts.add(((TextView) (textId == 0 ? child : child.findViewById(textId))).getText().toString());
        }
        return texts;
    }

    /**
     * The page titles of the bar over the pages.
     */
    private static List<String> pageTitles(HomeAppFiveActivity activity) {
        // The indicator's first child holds one TextView per page title, so its children's texts
        // are read directly.
        ViewGroup indicator = activity.findViewById(R.id.home_indicator);
        return texts((ViewGroup) indicator.getChildAt(0), 0);
    }

    /**
     * home_pages can hold several ViewPagers; the first visible one is the pager in use, and null
     * means none is visible.
     */
    private static ViewPager shownPager(HomeAppFiveActivity activity) {
        ViewGroup pages = activity.findViewById(R.id.home_pages);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof ViewPager && pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ViewPager) pages.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> names(List<MenuChildEntity> children) {
        List<String> names = new ArrayList<>();
        for (MenuChildEntity child : children) {
            names.add(child.getName());
        }
        return names;
    }

    @Test
    public void homeBuildsOneTabPerMenuOnceTheConfigurationArrivesAndATabShowsItsChildren() throws Exception {
        // Built before the configuration is loaded, so the tab bar starts empty behind the loading
        // view.
        HomeAppFiveActivity activity = Robolectric.buildActivity(HomeAppFiveActivity.class).setup().get();
        LinearLayout tabBar = activity.findViewById(R.id.home_tab_bar);
        assertEquals(0, tabBar.getChildCount());
        assertTrue(activity.findViewById(R.id.loading_view).isShown());

        loadStartConfiguration();
        List<MenuEntity> menus = TemplateManager.getKitConfiguration(app);
        List<String> menuNames = new ArrayList<>();
        for (MenuEntity menu : menus) {
            menuNames.add(menu.getName());
        }
        // Tabs follow the menus one to one and in order, and the indicator starts on the first
        // menu's children.
        assertEquals(menuNames, texts(tabBar, R.id.home_tab_name));
        assertFalse(activity.findViewById(R.id.loading_view).isShown());
        assertEquals(names(menus.get(0).getSubmenu()), pageTitles(activity));

        // Needs at least six menus: the fifth tab's pager has one page per child, while the sixth
        // hides the indicator and shows a single page.
        tabBar.getChildAt(4).performClick();
        assertEquals(names(menus.get(4).getSubmenu()), pageTitles(activity));
        assertEquals(menus.get(4).getSubmenu().size(), shownPager(activity).getAdapter().getCount());
        tabBar.getChildAt(5).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.home_indicator).getVisibility());
        assertEquals(1, shownPager(activity).getAdapter().getCount());
    }

    @Test
    public void askExtraOpensTheAskPoliticsPage() throws Exception {
        // Loaded first, so the activity builds its tabs at once and starts on the page titled 推荐.
        loadStartConfiguration();
        ActivityController<HomeAppFiveActivity> controller = Robolectric.buildActivity(HomeAppFiveActivity.class).setup();
        assertEquals("推荐", pageTitles(controller.get()).get(shownPager(controller.get()).getCurrentItem()));

        // newIntent delivers the ask extra to the running activity, which moves the shown pager to
        // the page whose fragment is AskPoliticsHomeFragment.
        controller.newIntent(new Intent(app, HomeAppFiveActivity.class).putExtra("ask", "ask"));
        ViewPager pager = shownPager(controller.get());
        assertTrue(((MenuPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()) instanceof AskPoliticsHomeFragment);
        assertEquals("问政", pageTitles(controller.get()).get(pager.getCurrentItem()));
    }

    @Test
    public void linkToTheAddressOfAnotherLinkPageOpensItsTab() throws Exception {
        loadStartConfiguration();
        StartEntity start = AppData.getInstance().getStartEntity(app);
        // A link child with the service page's address is appended to the third menu and saved
        // back before the activity is built, so that menu now has three pages.
        MenuChildEntity servicePage = new MenuChildEntity();
        servicePage.setName("办事");
        servicePage.setType("link");
        servicePage.setUrl("http://127.0.0.1/wap/service");
        start.getStart().getKit().getMenu().get(2).getSubmenu().add(servicePage);
        AppData.getInstance().setStartEntity(app, start);
        HomeAppFiveActivity activity = Robolectric.buildActivity(HomeAppFiveActivity.class).setup().get();
        ViewPager newsPager = shownPager(activity);
        newsPager.setCurrentItem(7);
        // Idling lets the pager create the fragment for page 7, a WebFragment, before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebFragment newsSite = (WebFragment) ((MenuPagerAdapter) newsPager.getAdapter()).getFragment(7);
        WebView webView = newsSite.getWebView();

        // The web view keeps loading an ordinary address, but takes over one equal to the added
        // link page's URL and switches the home screen to the tab that holds it, with 办事 current.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/article/1"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/wap/service"));
        assertEquals(3, pageTitles(activity).size());
        assertEquals("办事", pageTitles(activity).get(shownPager(activity).getCurrentItem()));
    }
}
