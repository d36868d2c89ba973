/*
 * Opens the official account page and an article page, talking to StandInServer, and checks what
 * they show once their data has come. The account test signs in member 1002 and waits until the
 * title is filled and news rows follow the headers. It then opens an article by clicking a row,
 * subscribes, and rebuilds the screen to see that the subscription is kept. The article test needs
 * no sign-in and only reads the filled fields.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.drabetro.cloud.officialaccount.PlatformRowsTest.texts;
import static com.drabetro.ctmediacloud.StandInServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * An official account's page and its articles, opened as the account lists open them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformDetailScreensTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * The cast has no check, so the id must name a TextView on that screen; an id that is not
     * found gives a NullPointerException on getText.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theAccountPageShowsTheAccountAndItsNewsAndSubscribes() throws Exception {
        // Stored before the screen is built, so the screen starts with member 1002 signed in.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), JSON.parseObject("{\"memberid\":\"1002\"}", AccountEntity.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicPlatformDetailActivity.class).putExtra("accountid", "2");
        PublicPlatformDetailActivity screen = Robolectric.buildActivity(PublicPlatformDetailActivity.class, intent).setup().get();
        RecyclerViewWithHeaderFooter news = ((PullToRefreshRecyclerView) screen.findViewById(R.id.platform_home_recyclerview)).getRefreshableView();
        // Waiting on both the title and the news rows keeps the later assertions from running
        // against a half-filled screen. Only items beyond getHeaderCount count, so header rows
        // alone do not end the wait.
        waitFor(() -> !text(screen, R.id.platform_title).isEmpty() && news.getAdapter().getItemCount() > news.getHeaderCount());
        assertEquals("校园新闻", text(screen, R.id.platform_title));
        assertEquals("校园里的新鲜事", text(screen, R.id.platform_msg));
        assertEquals("860人订阅", text(screen, R.id.platform_subscribe_num));
        // Six news rows: the total item count minus the header rows.
        assertEquals(6, news.getAdapter().getItemCount() - news.getHeaderCount());

        // getHeaderCount() + 1 is the second news row. Scrolling and idling the main looper lays
        // that row out, so findViewByPosition can return its view.
        news.scrollToPosition(news.getHeaderCount() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = news.getLayoutManager().findViewByPosition(news.getHeaderCount() + 1);
        assertTrue(texts(row).contains("校园新闻：职业教育招生政策解读"));
        row.performClick();
        // Robolectric records the intent and does not start the activity, so the intent is read
        // back to check its target class and the contentid 2006 it carries.
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlatformNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2006", article.getStringExtra("contentid"));

        // The subscription is checked three ways: the toast, the state label, and the count going
        // from 860 to 861.
        screen.findViewById(R.id.platform_indicator_state).performClick();
        waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已订阅", text(screen, R.id.platform_indicator_state));
        assertEquals("861人订阅", text(screen, R.id.platform_subscribe_num));
        // A second screen built from the same intent shows whether the subscribed state also
        // appears on a fresh screen, not only on the first screen's own views.
        PublicPlatformDetailActivity again = Robolectric.buildActivity(PublicPlatformDetailActivity.class, intent).setup().get();
        waitFor(() -> !text(again, R.id.platform_title).isEmpty());
        assertEquals("已订阅", text(again, R.id.platform_indicator_state));
    }

    @Test
    public void anArticleShowsItsAccountTitleTimeAndText() throws Exception {
        // Opened the way a list row opens it, with the content id of the article from the test
        // above and a page source extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatformNewsDetailActivity.class)
                .putExtra("contentid", "2006").putExtra("pageSource", "订阅/订阅号");
        PlatformNewsDetailActivity screen = Robolectric.buildActivity(PlatformNewsDetailActivity.class, intent).setup().get();
        waitFor(() -> !text(screen, R.id.news_detail_title).isEmpty());
        assertEquals("校园新闻：职业教育招生政策解读", text(screen, R.id.news_detail_title));
        // title_middle shows the account name; the article's own title is in news_detail_title.
        assertEquals("校园新闻", text(screen, R.id.title_middle));
        assertEquals("2024-05-27 12:00", text(screen, R.id.news_detail_time));
        assertEquals("今年职业院校扩大招生，中职学生可通过多种渠道升学。", text(screen, R.id.news_detail_summary));
    }
}
