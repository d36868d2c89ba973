/*
 * Tests the member's "my comments" screen for member 1002. The first page shows 10 comments newest
 * first, and scrolling to the end loads the rest. Each row names the article it was posted on, and
 * a further scroll at the end shows the dataisover toast. posted() builds the expected order
 * straight from the server's detail_comments collection. shown() reads every data row through the
 * ListView's adapter, and scrollToEnd() drives the list's paging listener.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.TemplateManager;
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drabetro.ctmediacloud.StandInServer.waitForWithClock;

@RunWith(RobolectricTestRunner.class)
public class CheckOutAllListActivityTest {
    private final CloudApplication app = (CloudApplication) RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app.loadStartData();
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
        AccountEntity account = new AccountEntity();
        account.setMemberid("1002");
        AccountUtils.setAccountEntity(app, account);
    }

    @After
    public void tearDown() throws Exception {
        // Signs out again so later tests do not start with this account.
        AccountUtils.setAccountEntity(app, null);
        StandInServer.clear();
    }

    /**
     * The texts of the member's comments on the server, newest first.
     */
    private List<String> posted() {
        List<JSONObject> mine = new ArrayList<>();
        // Only comments whose memberid is "1002" are kept; the literal is compared first, so a
        // comment without memberid is skipped rather than failing.
        for (Object comment : ServerData.collection(server, "detail_comments")) {
            if ("1002".equals(((JSONObject) comment).getString("memberid"))) {
                mine.add((JSONObject) comment);
            }
        }
        // Sorts by comment_id from high to low, as newest first; for example ids 5, 9, 7 become 9,
        // 7, 5.
        mine.sort(Comparator.comparingLong((JSONObject comment) -> comment.getLongValue("comment_id")).reversed());
        List<String> texts = new ArrayList<>();
        for (JSONObject comment : mine) {
            texts.add(comment.getString("content"));
        }
        return texts;
    }

    /**
     * Builds each row from the adapter with a null convertView, so rows off screen are read too.
     * The loop skips headers at the start and footers at the end. For example, with 1 header, 10
     * items and 1 footer the count is 12 and i runs from 1 to 10.
     */
    private static List<String> shown(ListView list, int textId) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void scrollToEnd(ListView list) {
        // Selects the last row and idles the main looper so the list settles there. It then calls
        // the registered scroll listener's idle callback by hand, because setSelection moves the
        // list without reporting a scroll-state change.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void myCommentsListWhatTheMemberPostedPageByPageWithTheirArticles() throws Exception {
        CheckOutAllListActivity screen = Robolectric.buildActivity(CheckOutAllListActivity.class,
                new Intent(app, CheckOutAllListActivity.class)).setup().get();
        PullToRefreshListView refresh = screen.findViewById(R.id.my_comment_listview);
        ListView list = refresh.getRefreshableView();
        List<String> posted = posted();
        // More than 10 comments are needed for a second page to exist.
        assertTrue(posted.size() > 10);
        waitForWithClock(() -> shown(list, R.id.comment_floor_item_content).size() == 10);
        // The first page holds exactly the 10 newest comments, in the same order as the server
        // data.
        assertEquals(posted.subList(0, 10), shown(list, R.id.comment_floor_item_content));

        scrollToEnd(list);
        waitForWithClock(() -> shown(list, R.id.comment_floor_item_content).size() > 10);
        // After the second page, the list holds every posted comment in newest-first order.
        assertEquals(posted, shown(list, R.id.comment_floor_item_content));
        // Other tests share the server and may have added the member's comments on other topics.
        assertEquals("原文：多地推进义务教育优质均衡发展", shown(list, R.id.link_content).get(posted.indexOf("期待更多这样的报道。")));
        // The oldest comment, last in newest-first order, links to a different article than the
        // one checked above.
        assertEquals("原文：教育部部署今年秋季学期开学工作", shown(list, R.id.link_content).get(posted.size() - 1));
        scrollToEnd(list);
        // A scroll to the end with nothing left to load shows the dataisover toast.
        assertEquals(app.getString(R.string.dataisover), ShadowToast.getTextOfLatestToast());
    }
}
