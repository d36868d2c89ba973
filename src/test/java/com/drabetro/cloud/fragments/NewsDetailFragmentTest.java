/*
 * Drives the home screen and the news detail screen against StandInServer and checks what they
 * show and what they store. setUp starts the server, drops the cached DatabaseHelper, loads the
 * start data and waits for the kit configuration. homeStream and openRow are public static helpers
 * that walk from the home pager's first stream to a detail activity built from the intent a row
 * tap records. Server-side effects are read back through ServerData by count, and tearDown logs
 * the account out and clears the server.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.activities.DetailNewsActivity;
import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapter.MenuPagerAdapter;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.database.DatabaseHelper;
import com.drabetro.cloud.database.ReadedDao;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailFragmentTest {
    /**
     * The cast requires the Robolectric application to be a CloudApplication, because setUp calls
     * its loadStartData.
     */
    private final CloudApplication app = (CloudApplication) RuntimeEnvironment.getApplication();

    /**
     * Kept from setUp so count and the share assertion can read the collections this server has
     * stored.
     */
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Static fields can outlive a single Robolectric test, so the instance field of
        // DatabaseHelper is set to null by reflection and no helper built in an earlier test is
        // reused.
        Field db = DatabaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        app.loadStartData();
        // The screens read the kit configuration, so nothing runs until TemplateManager reports a
        // non-empty one after loadStartData.
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        // The like and share test logs an account in, and it must not stay logged in for the next
        // test.
        AccountUtils.setAccountEntity(app, null);
        StandInServer.clear();
    }

    /**
     * The home screen's first page, the stream of the first menu, once its rows are in.
     */
    public static StreamFragment homeStream() throws Exception {
        HomeAppFiveActivity home = Robolectric.buildActivity(HomeAppFiveActivity.class).setup().get();
        ViewGroup pages = home.findViewById(R.id.home_pages);
        ViewPager pager = null;
        // If more than one child is a visible ViewPager, the last one wins. If none is, pager
        // stays null and the adapter lookup below throws a NullPointerException.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof ViewPager && pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                pager = (ViewPager) pages.getChildAt(i);
            }
        }
        final StreamFragment stream = (StreamFragment) ((MenuPagerAdapter) pager.getAdapter()).getFragment(0);
        // Waits until the first page's adapter exists and holds at least one row, because the
        // stream loads its rows from the server after the activity is set up.
        StandInServer.waitForWithClock(() -> stream.newsAdapter != null && stream.newsAdapter.getCount() > 0);
        return stream;
    }

    /**
     * Taps the stream's row and opens the screen it starts, once its first data is shown.
     */
    public static DetailNewsActivity openRow(StreamFragment stream, int row) throws Exception {
        ListView list = stream.listView;
        // Header views such as the slide banner come first in the ListView, so data row 0 sits at
        // position getHeaderViewsCount(). With one header, row 2 is clicked at position 3.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // Under Robolectric the tap only records the intent it starts, so the detail activity is
        // built from that intent rather than launched.
        Intent intent = shadowOf(stream.getActivity()).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), intent.getComponent().getClassName());
        DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.news_detail_title);
        // The title is filled once the detail answer arrives, so an empty title means the data is
        // not shown yet.
        StandInServer.waitFor(() -> title.getText().length() > 0);
        return detail;
    }

    private static String text(DetailNewsActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Taps the text's picture at url; answers the preview the tap starts.
     */
    private static Intent tapPicture(DetailNewsActivity detail, String url) {
        WebView web = detail.findViewById(R.id.news_detail_webview);
        // Makes the WebView report an image at url as whatever lies under the touch, which is how
        // the tap is tied to one picture.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a single tap.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Returns null if the tap starts no activity.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void anArticleAndAGalleryOpenFromStreamRowsWithTheirTextAndPictures() throws Exception {
        StreamFragment stream = homeStream();
        DetailNewsActivity article = openRow(stream, 0);
        assertEquals("教育部部署今年秋季学期开学工作", text(article, R.id.news_detail_title));
        assertEquals("教育部", text(article, R.id.news_detail_source));
        assertEquals("2024-08-30 20:00", text(article, R.id.news_detail_time));
        WebView web = article.findViewById(R.id.news_detail_webview);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("开学第一周各校开展安全教育"));
        // Opening the article records its content id 1001 in the read list.
        assertTrue(ReadedDao.getReadedIds(app).contains("1001"));

        Intent preview = tapPicture(article, page.baseUrl + "images/blue.png");
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // photoList holds the page's pictures in page order, so tapping blue.png, the second
        // picture, gives index 1.
        assertEquals(Arrays.asList(page.baseUrl + "images/red.png", page.baseUrl + "images/blue.png"),
                preview.getStringArrayListExtra("photoList"));
        assertEquals(1, preview.getIntExtra("index", -1));

        DetailNewsActivity gallery = openRow(stream, 2);
        assertEquals("多地推进义务教育优质均衡发展", text(gallery, R.id.news_detail_title));
        // The URL is built from the article's base URL. The gallery lists three pictures, and
        // green.png is its first, so the index is 0.
        preview = tapPicture(gallery, page.baseUrl + "images/green.png");
        assertEquals(3, preview.getStringArrayListExtra("photoList").size());
        assertEquals(0, preview.getIntExtra("index", -1));
    }

    private DetailNewsActivity openArticle(String contentid) throws Exception {
        NewItem item = new NewItem(contentid, 1);
        item.setSiteid("10001");
        DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class,
                new Intent(app, DetailNewsActivity.class).putExtra("newItem", item)).setup().get();
        StandInServer.waitFor(() -> text(detail, R.id.news_detail_title).length() > 0);
        return detail;
    }

    private int count(String collection, String key, String value) {
        int count = 0;
        for (Object item : ServerData.collection(server, collection)) {
            // Counts records whose key equals value. A record without the key gives null and is
            // not counted, and value must not be null.
            count += value.equals(((JSONObject) item).getString(key)) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theTitleBarLikesAndSharesTheShareDialogCollectsAndLikesStayOutOfTheCommentCount() throws Exception {
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        // Liking and collecting are stored under the logged-in account's memberid 1001.
        AccountUtils.setAccountEntity(app, account);
        DetailNewsActivity article = openArticle("1004");
        int likes = count("detail_diggs", "contentid", "1004");
        article.findViewById(R.id.detail_title_zan).performClick();
        // Waits for the count to grow, then asserts it grew by exactly one, so a second like
        // record would fail the test.
        StandInServer.waitFor(() -> count("detail_diggs", "contentid", "1004") > likes);
        assertEquals(likes + 1, count("detail_diggs", "contentid", "1004"));

        article.findViewById(R.id.title_right).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
        // The last cell of the share dialog's grid is clicked, using the same last index for both
        // position and id. The test expects this cell to store a share_collects record.
        grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
        StandInServer.waitFor(() -> count("share_collects", "contentid", "1004") > 0);
        assertEquals("1001", ((JSONObject) ServerData.collection(server, "share_collects").stream()
                .filter(item -> "1004".equals(((JSONObject) item).getString("contentid"))).findFirst().get()).getString("memberid"));

        DetailNewsActivity again = openArticle("1004");
        TextView likeCount = again.findViewById(R.id.txt_zan_num);
        // A fresh detail screen shows the like count from the server, which is the earlier count
        // plus the one like.
        StandInServer.waitForWithClock(() -> String.valueOf(likes + 1).equals(likeCount.getText().toString()));
        // Likes are not counted as comments, so the comments view stays hidden.
        assertFalse(again.findViewById(R.id.threemode_comments).isShown());
    }
}
