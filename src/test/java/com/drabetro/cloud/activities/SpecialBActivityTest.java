package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.adapter.MenuPagerAdapter;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.StandInServer;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drabetro.ctmediacloud.StandInServer.waitForWithClock;

@RunWith(RobolectricTestRunner.class)
public class SpecialBActivityTest {
    /**
     * The cast needs the test application to be `CloudApplication`; any other application class
     * fails with `ClassCastException` before any test runs.
     */
    private final CloudApplication app = (CloudApplication) RuntimeEnvironment.getApplication();
    /**
     * The server is kept in a field so that a test can add records to its collections.
     */
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app.loadStartData();
        // Start data loads asynchronously, so the setup waits until `TemplateManager` reports a
        // non-empty kit configuration before any screen opens.
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * Walks the tree depth-first in child order. A `TextView` counts only when `isShown()` is
     * true, meaning it and every ancestor are visible and it is attached to a window. Buttons are
     * `TextView`s, so their labels count too.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The row of the special's list at the position, scrolled into view.
     */
    private static View row(SpecialBActivity special, int position) {
        RecyclerView list = special.findViewById(R.id.rv_special);
        // The scroll only takes effect on the next layout pass, so the looper is idled before the
        // holder lookup. Without that, an off-screen position has no holder and `itemView` throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The texts each row of the special's list shows.
     */
    private static List<List<String>> sections(SpecialBActivity special) {
        List<List<String>> sections = new ArrayList<>();
        // The item count is read again on every pass, and each row is scrolled into view before
        // its texts are collected.
        for (int i = 0; i < ((RecyclerView) special.findViewById(R.id.rv_special)).getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(row(special, i), texts);
            // Empty texts are dropped so that blank labels do not shift the expected lists.
            texts.removeIf(String::isEmpty);
            sections.add(texts);
        }
        return sections;
    }

    private SpecialBActivity open(String contentid) throws Exception {
        // A special is opened the way the feed opens it: a `NewItem` under the `"newItem"` extra.
        NewItem item = new NewItem(contentid, 10);
        Intent intent = new Intent(app, SpecialBActivity.class).putExtra("newItem", item);
        SpecialBActivity special = Robolectric.buildActivity(SpecialBActivity.class, intent).setup().get();
        // The wait ends when the loading view stops loading, whether the load succeeded or failed;
        // the missing-special test depends on this.
        waitForWithClock(() -> !((LoadingView) special.findViewById(R.id.loading_view)).isLoading());
        return special;
    }

    private static Intent tap(SpecialBActivity special, View view) {
        view.performClick();
        // The looper is idled after the click so that any work the click posted runs before the
        // started activity is read. If nothing was started, the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(special).getNextStartedActivity();
    }

    @Test
    public void specialRowOfTheHomeScreenOpensTheSpecialWithItsSectionsAndShares() throws Exception {
        HomeAppFiveActivity home = Robolectric.buildActivity(HomeAppFiveActivity.class).setup().get();
        ViewGroup pages = home.findViewById(R.id.home_pages);
        ViewPager pager = (ViewPager) pages.getChildAt(0);
        // Page 2 is selected without smooth scrolling, so the page's fragment and its news list
        // exist at once.
        pager.setCurrentItem(2, false);
        ListView rows = ((PullToRefreshListView) ((MenuPagerAdapter) pager.getAdapter()).getFragment(2).getView()
                .findViewById(R.id.newslistview)).getRefreshableView();
        // The list counts headers and footers, so a count above their sum means at least one real
        // row has loaded.
        waitForWithClock(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        int first = rows.getHeaderViewsCount();
        // The first real row sits right after the headers; clicking it must start
        // `SpecialBActivity`.
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecialBActivity.class.getName(), intent.getComponent().getClassName());
        SpecialBActivity special = Robolectric.buildActivity(SpecialBActivity.class, intent).setup().get();
        waitForWithClock(() -> !special.findViewById(R.id.loading_view).isShown());

        // The expected texts are four rows: the top area with back, share, title and summary; a
        // navigation grid; a picture section with 查看更多; and the related reports.
        assertEquals(Arrays.asList(
                Arrays.asList("返回", "分享", "走进新时代乡村学校", "山区孩子的新课堂、新老师和新梦想"),
                Arrays.asList("专题导航", "全国中小学智慧教育平台新增课程资源", "青少年读书行动倡议发布", "高考志愿填报指导服务上线"),
                Arrays.asList("图说乡村学校", "查看更多", "两会代表热议教育强国建设", "多地推进义务教育优质均衡发展"),
                Arrays.asList("相关报道", "学前教育普及普惠持续推进", "暑期托管服务覆盖更多社区", "学生心理健康教育工作推进", "新修订的教师法草案公开征求意见")),
                sections(special));
        Banner banner = row(special, 0).findViewById(R.id.banner);
        // The top area's banner has three real slides. `getRealCount` is used because a looping
        // banner's adapter can report more items than there are slides.
        assertEquals(3, banner.getRealCount());
        // The background and title colours come from this special's data on the server; special
        // 3002 checks the defaults instead.
        assertEquals(Color.parseColor("#eef4fb"), ((ColorDrawable) special.findViewById(R.id.root_layout).getBackground()).getColor());
        assertEquals(Color.parseColor("#1d3557"), ((TextView) row(special, 0).findViewById(R.id.txt_title)).getCurrentTextColor());

        row(special, 0).findViewById(R.id.iv_share).performClick();
        // Tapping share in the top row shows a dialog that contains the share grid.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview));
    }

    @Test
    public void seeMoreListsTheSectionsWholeListAndATapOpensTheItem() throws Exception {
        SpecialBActivity special = open("3001");
        // Row 2 is the picture section (图说乡村学校), and its 查看更多 opens `SpecialMoreActivity` titled
        // with the section's name.
        Intent intent = tap(special, row(special, 2).findViewById(R.id.txt_see_more));
        assertEquals(SpecialMoreActivity.class.getName(), intent.getComponent().getClassName());
        SpecialMoreActivity more = Robolectric.buildActivity(SpecialMoreActivity.class, intent).setup().get();

        assertEquals("图说乡村学校", ((TextView) more.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView list = more.findViewById(R.id.rv_special_more);
        List<String> titles = new ArrayList<>();
        // `getChildCount` counts only the children that have been laid out, so all four expected
        // items must fit on the screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_Title)).getText().toString());
        }
        assertEquals(Arrays.asList("两会代表热议教育强国建设", "多地推进义务教育优质均衡发展", "乡村教师支持计划实施成效显著", "特殊教育提升计划取得进展"), titles);
        // Tapping an item opens it in `LinkActivity`, whose `"url"` extra ends with the item's
        // link path.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").endsWith("/wap/link/2001"));
    }

    @Test
    public void linkGridOpensEachItemAsALinkPageAndACardOpensItsItem() throws Exception {
        SpecialBActivity special = open("3001");
        RecyclerView grid = row(special, 1).findViewById(R.id.rv_special_a);
        // The third cell of the link grid in row 1 opens as a link page ending in
        // `/wap/content/1009`. The first card in row 2 opens `/wap/link/2001`.
        Intent link = tap(special, grid.getChildAt(2));
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("url").endsWith("/wap/content/1009"));

        RecyclerView cards = row(special, 2).findViewById(R.id.rv_special_b);
        Intent card = tap(special, cards.getChildAt(0));
        assertTrue(card.getStringExtra("url").endsWith("/wap/link/2001"));
    }

    @Test
    public void topAreaWithoutSlidesIsTheOnlySlideAndNoColoursGiveTheDefaults() throws Exception {
        SpecialBActivity special = open("3002");
        Banner banner = row(special, 0).findViewById(R.id.banner);
        // Special 3002 has no slides of its own, so the top area itself becomes the one slide.
        // Tapping it opens the special's own `/wap/special/3002` page.
        assertEquals(1, banner.getRealCount());
        RecyclerView slides = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // The slides are the children of the `RecyclerView` inside `ViewPager2`, so the current
        // slide is found by its adapter position.
        Intent slide = tap(special, slides.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem()).itemView);
        assertEquals(LinkActivity.class.getName(), slide.getComponent().getClassName());
        assertTrue(slide.getStringExtra("url").endsWith("/wap/special/3002"));
        // With no colours in the data, the background is white and the title uses `color_333333`.
        assertEquals(Color.WHITE, ((ColorDrawable) special.findViewById(R.id.root_layout).getBackground()).getColor());
        assertEquals(special.getResources().getColor(R.color.color_333333), ((TextView) row(special, 0).findViewById(R.id.txt_title)).getCurrentTextColor());
    }

    @Test
    public void missingSpecialShowsTheFailureAndATapLoadsItAgain() throws Exception {
        // The server has no special 3009, so the load fails. The loading view shows only the
        // failure text, and the list has no rows.
        SpecialBActivity special = open("3009");
        List<String> shown = new ArrayList<>();
        texts(special.findViewById(R.id.loading_view), shown);
        assertEquals(Arrays.asList(special.getString(R.string.refresh_load_failed)), shown);
        assertEquals(0, ((RecyclerView) special.findViewById(R.id.rv_special)).getAdapter().getItemCount());
        // The added record gives the special a title, one top-area thumb and one list component,
        // 课堂, that holds content 1004.
        JSONObject added = JSON.parseObject("{\"contentid\":\"3009\",\"title\":\"开学第一课\",\"toparea\":{\"thumbs\":[\"1902\"]},"
                + "\"payload\":[{\"components\":[{\"type\":\"list\",\"name\":\"课堂\",\"contents\":[\"1004\"]}]}]}");
        ServerData.collection(server, "special_specials").add(added);
        try {
            // Tapping the failure view loads the special again, and this time the new record is
            // found.
            special.findViewById(R.id.loading_view).performClick();
            waitForWithClock(() -> !special.findViewById(R.id.loading_view).isShown());
            assertEquals(Arrays.asList(Arrays.asList("返回", "分享", "开学第一课"), Arrays.asList("课堂", "高校毕业生就业促进行动启动")), sections(special));
        } finally {
            // The record is removed in `finally`, so other tests never see special 3009 even if an
            // assertion fails.
            ServerData.collection(server, "special_specials").remove(added);
        }
    }
}
