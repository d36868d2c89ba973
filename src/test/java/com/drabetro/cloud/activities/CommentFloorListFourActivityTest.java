/*
 * Tests the comment floor screen of seeded article 1001 as member 1002. It covers supporting a
 * comment once from its menu and posting a reply that is stored under its comment and counted on
 * the row. It also checks that a comment's replies open on their own screen, where only reply rows
 * offer a menu. openComments() builds the screen and waits for a known seeded comment row, and
 * chooseFromMenu() taps a row and picks an item from the newest dialog. storedComment() reads the
 * server's detail_comments collection, so assertions check what the server holds as well as what
 * the screen shows.
 */
package com.drabetro.cloud.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentFloorListFourActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ((CloudApplication) app).loadStartData();
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
        AccountEntity account = new AccountEntity();
        account.setMemberid("1002");
        AccountUtils.setAccountEntity(app, account);
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * The comments of the seeded article 1001, as the bar opens them.
     */
    private CommentFloorListFourActivity openComments() throws Exception {
        // The extras app_id 1, topicSourceId "1001" and share_site_id "10001" select the seeded
        // article whose comments are listed.
        Intent intent = ActivityUtils.getCommentFloorIntent(app).putExtra("app_id", 1).putExtra("topicSourceId", "1001")
                .putExtra("share_site_id", "10001");
        CommentFloorListFourActivity comments = Robolectric.buildActivity(CommentFloorListFourActivity.class, intent).setup().get();
        // Runs main-looper tasks due within 100 ms before polling for rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Rows appear only after the server answers, so the test polls for one known seeded
        // comment.
        StandInServer.waitFor(() -> row(comments, "开学准备要早做安排。") != null);
        return comments;
    }

    /**
     * The last row showing the comment (the newest section comes after the hot one).
     */
    private static View row(CommentFloorListFourActivity comments, String text) {
        PullToRefreshListView list = comments.findViewById(R.id.comment_floor_listview);
        ListAdapter adapter = ((ListView) list.getRefreshableView()).getAdapter();
        View found = null;
        // Keeps overwriting found, so the last matching row wins. It returns null when nothing
        // matches, which openComments' wait relies on.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each call builds a fresh row from current adapter data, so calling row() again after
            // a change shows updated text; the wait at 423 depends on this.
            View row = adapter.getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.comment_floor_item_content)).getText().toString())) {
                found = row;
            }
        }
        return found;
    }

    /**
     * Returns the first stored comment with exactly this content, or null; callers read fields
     * from it directly.
     */
    private JSONObject storedComment(String content) {
        for (Object comment : ServerData.collection(server, "detail_comments")) {
            if (content.equals(((JSONObject) comment).getString("content"))) {
                return (JSONObject) comment;
            }
        }
        return null;
    }

    /**
     * action is an item index in the row's dialog. In these tests, index 1 raises the support
     * count and index 0 starts the reply screen.
     */
    private void chooseFromMenu(CommentFloorListFourActivity comments, String text, int action) {
        row(comments, text).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking an item performs that menu action as a user tap would.
        shadowOf(menu).clickOnItem(action);
    }

    @Test
    public void commentIsSupportedOnceFromItsMenu() throws Exception {
        CommentFloorListFourActivity comments = openComments();
        chooseFromMenu(comments, "希望各地落实到位。", 1);
        StandInServer.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The server's support_count for that comment is now 1.
        assertEquals(1, storedComment("希望各地落实到位。").getIntValue("support_count"));

        chooseFromMenu(comments, "希望各地落实到位。", 1);
        // The second attempt is checked without waiting, so the refusal toast has to appear during
        // the click itself, and the stored count stays at 1.
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, storedComment("希望各地落实到位。").getIntValue("support_count"));
    }

    @Test
    public void replyIsStoredUnderItsCommentAndListed() throws Exception {
        CommentFloorListFourActivity comments = openComments();
        chooseFromMenu(comments, "开学准备要早做安排。", 0);
        // Robolectric only records the started intent, so the test builds ReplyCommentActivity
        // from that intent itself.
        Intent intent = shadowOf(comments).getNextStartedActivity();
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
        EditText text = reply.findViewById(R.id.reply_comment_content);
        assertEquals("回复读者", text.getHint().toString());
        text.setText("孩子已经准备好了");
        reply.findViewById(R.id.reply_comment_send).performClick();
        // The reply screen finishes after sending, so the test waits for that before it reads the
        // server.
        StandInServer.waitFor(reply::isFinishing);

        JSONObject stored = storedComment("孩子已经准备好了");
        // Both reply_id and root_id are 1: the answered comment is also the root of its thread
        // here.
        assertEquals(1, stored.getIntValue("reply_id"));
        assertEquals(1, stored.getIntValue("root_id"));
        // Hands the result back to the comment screen by hand; receiveResult matches the earlier
        // request by its intent.
        shadowOf(comments).receiveResult(intent, ReplyCommentActivity.RESULT_OK, null);
        // The row's count text updates only after the screen reloads from the server, so the test
        // polls on a freshly built row.
        StandInServer.waitFor(() -> "共2条评论>>".equals(((TextView) row(comments, "开学准备要早做安排。")
                .findViewById(R.id.other_comment_more_tv)).getText().toString()));
        assertEquals("共2条评论>>", ((TextView) row(comments, "开学准备要早做安排。").findViewById(R.id.other_comment_more_tv)).getText().toString());
    }

    @Test
    public void repliesOpenFromTheirCommentAndOnlyAReplyOffersTheMenu() throws Exception {
        CommentFloorListFourActivity comments = openComments();
        // Tapping the row's other-comments area starts CommentFloorListActivity, which the test
        // then builds from the recorded intent.
        row(comments, "开学准备要早做安排。").findViewById(R.id.other_comment_layout).performClick();
        CommentFloorListActivity floor = Robolectric.buildActivity(CommentFloorListActivity.class,
                shadowOf(comments).getNextStartedActivity()).setup().get();
        RecyclerView replies = floor.findViewById(R.id.recyclerView);
        // Layout at 480 by 800 attaches the reply rows as children so getChildCount and getChildAt
        // can see them.
        replies.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        replies.layout(0, 0, 480, 800);
        // Two rows: the comment itself followed by one reply.
        assertEquals(2, replies.getChildCount());
        // The first row is the comment itself, which has no menu.
        replies.getChildAt(0).findViewById(R.id.comment_floor_item_content_layout).performClick();
        // null means no dialog has been shown yet in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        replies.getChildAt(1).findViewById(R.id.comment_floor_item_content_layout).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
