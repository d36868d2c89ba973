/*
 * Robolectric tests drive the audio article screen's bottom bar against the local server that
 * StandInServer starts: posting and listing comments, the sign-in gate, input limits, the comment
 * switch in start data, likes, the collected mark, text size and count formatting. Each test opens
 * an article through openArticle with its own content id, acts through view clicks, and reads
 * results from the views or from the server's collections via ServerData. Robolectric only records
 * the screens the app starts, so the tests take each started Intent from the shadow and build the
 * next activity from it by hand. setUp must finish loading start data before any activity is
 * built.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.ctmediacloud.StandInServer;
import com.cmstopcloud.librarys.utils.XmlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailBottomViewOldTest {
    /**
     * Robolectric's application instance; setUp casts it to CloudApplication, so the cast fails if
     * the test application is any other class.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ((CloudApplication) app).loadStartData();
        // Polls until the kit configuration is non-empty, so every activity built later sees start
        // data that has already loaded.
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, including failed ones, so server state does not carry
        // over.
        StandInServer.clear();
    }

    /**
     * Signs in without the login screen by saving an account with member id 1001; the comment
     * tests then check that stored comments carry that id.
     */
    private static void signIn(Application app) {
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        AccountUtils.setAccountEntity(app, account);
    }

    /**
     * The audio article's screen with the bar, for an article that has no comments yet.
     */
    private ActivityController<DetailNewsAudioActivity> openArticle(String contentId) {
        // The screen reads the article from the "newItem" extra; setup() takes it through create,
        // start and resume, so the bar is laid out and clickable on return.
        NewItem item = new NewItem(contentId, 5);
        item.setTitle("音频新闻");
        item.setSiteid("10001");
        item.setUrl("http://127.0.0.1/wap/content/" + contentId);
        return Robolectric.buildActivity(DetailNewsAudioActivity.class,
                new Intent(app, DetailNewsAudioActivity.class).putExtra("newItem", item)).setup();
    }

    /**
     * Taps the bar's comment box and opens the reply screen it starts, with the text typed in.
     */
    private ReplyCommentActivity writeComment(Activity article, String text) {
        // The click only records a start request; getNextStartedActivity takes it, and the
        // assertion fails at once if the box opened some other screen.
        article.findViewById(R.id.threemode_ll).performClick();
        Intent intent = shadowOf(article).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured Intent, so whatever extras the bar put in reach
        // ReplyCommentActivity as they would in the app.
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText(text);
        return reply;
    }

    /**
     * Scans detail_comments and keeps every record whose content equals the text exactly; an empty
     * list means nothing with that text was stored.
     */
    private List<JSONObject> storedComments(String content) {
        List<JSONObject> found = new ArrayList<>();
        for (Object comment : ServerData.collection(server, "detail_comments")) {
            if (content.equals(((JSONObject) comment).getString("content"))) {
                found.add((JSONObject) comment);
            }
        }
        return found;
    }

    /**
     * The texts of the rows the comment screen's list shows.
     */
    static List<String> commentTexts(Activity comments) {
        // Each row is made with getView and a null convertView, so every adapter item is read even
        // if the list has not laid out that many children; an adapter of 3 rows yields 3 texts in
        // adapter order.
        PullToRefreshListView list = comments.findViewById(R.id.comment_floor_listview);
        ListAdapter adapter = ((ListView) list.getRefreshableView()).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView content = adapter.getView(i, null, list).findViewById(R.id.comment_floor_item_content);
            texts.add(content.getText().toString());
        }
        return texts;
    }

    static void waitForComments(Activity comments, String text) throws Exception {
        // Advances the main looper by 100 ms so delayed posts on the comment screen run, then
        // polls until some row shows the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StandInServer.waitFor(() -> commentTexts(comments).contains(text));
    }

    @Test
    public void postedCommentIsStoredCountedAndListed() throws Exception {
        signIn(app);
        ActivityController<DetailNewsAudioActivity> article = openArticle("2001");
        ReplyCommentActivity reply = writeComment(article.get(), "讲得很清楚");
        reply.findViewById(R.id.reply_comment_send).performClick();
        // Sending finishes asynchronously; the reply screen finishing is the sign that the post is
        // done.
        StandInServer.waitFor(reply::isFinishing);

        List<JSONObject> stored = storedComments("讲得很清楚");
        // Exactly one record guards against a double send; member id 1001 comes from signIn.
        assertEquals(1, stored.size());
        assertEquals("1001", stored.get(0).getString("memberid"));
        // Pausing and resuming the article is expected to make the bar fetch its comment count
        // again, which the poll then waits to read as 1.
        article.pause().resume();
        TextView count = article.get().findViewById(R.id.threemode_comments);
        StandInServer.waitFor(() -> "1".equals(count.getText().toString()));
        assertEquals("1", count.getText().toString());

        // The count button opens the comment list; that screen is built from the captured Intent
        // and must come to show the new comment.
        article.get().findViewById(R.id.threemode_comments_click).performClick();
        Intent intent = shadowOf(article.get()).getNextStartedActivity();
        CommentFloorListFourActivity comments = Robolectric.buildActivity(CommentFloorListFourActivity.class, intent).setup().get();
        waitForComments(comments, "讲得很清楚");
        assertTrue(commentTexts(comments).contains("讲得很清楚"));
    }

    @Test
    public void commentingNeedsSignInAndPostsOnceSignedIn() throws Exception {
        // No signIn here, so sending must be stopped and routed to LoginActivity before anything
        // reaches the server.
        ActivityController<DetailNewsAudioActivity> article = openArticle("2002");
        ReplyCommentActivity reply = writeComment(article.get(), "先登录再评论");
        reply.findViewById(R.id.reply_comment_send).performClick();
        Intent login = shadowOf(reply).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(storedComments("先登录再评论").isEmpty());

        // Logging in as this reader is expected to give member id 1001 and to let the reply screen
        // send its pending comment and finish.
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.login_name)).setText("reader");
        ((EditText) loginScreen.findViewById(R.id.login_password)).setText("reader123");
        loginScreen.findViewById(R.id.login_button).performClick();
        StandInServer.waitFor(reply::isFinishing);

        assertEquals(1, storedComments("先登录再评论").size());
        assertEquals("1001", storedComments("先登录再评论").get(0).getString("memberid"));
    }

    @Test
    public void emptyOrOverlongCommentsAreRefused() throws Exception {
        signIn(app);
        // Text of spaces only counts as empty and is refused with a toast.
        ReplyCommentActivity reply = writeComment(openArticle("2003").get(), "   ");
        reply.findViewById(R.id.reply_comment_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        // 201 characters, one past the 200 named in the expected toast.
        for (int i = 0; i < 201; i++) {
            longText.append('字');
        }
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText(longText);
        reply.findViewById(R.id.reply_comment_send).performClick();
        assertEquals("评论不能超过200字", ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the reply screen or starts another one, so the user stays on
        // the form.
        assertFalse(reply.isFinishing());
        assertNull(shadowOf(reply).getNextStartedActivity());
    }

    @Test
    public void noCommentBoxWhenTheAppAllowsNoComments() throws Exception {
        // Saves start data with can_comment 0 before the article opens, so the bar is built with
        // commenting off.
        StartEntity start = AppData.getInstance().getStartEntity(app);
        start.getStart().getConfig().setCan_comment(0);
        AppData.getInstance().setStartEntity(app, start);
        Activity article = openArticle("2004").get();
        article.findViewById(R.id.threemode_ll).performClick();

        // The comment box then only shows a toast and starts nothing.
        assertEquals("暂不能评论", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(article).getNextStartedActivity());
    }

    @Test
    public void likeIsCountedOnTheServerAndShown() throws Exception {
        Activity article = openArticle("2005").get();
        NewsDetailBottomViewOld bar = article.findViewById(R.id.newsdetail_bottom_layout);
        // Calls digg directly instead of clicking; the count view changes once the server has
        // answered.
        bar.digg();
        TextView likes = article.findViewById(R.id.txt_zan_num);
        StandInServer.waitFor(() -> "1".equals(likes.getText().toString()));

        assertEquals("1", likes.getText().toString());
        assertTrue(bar.isZanned());
        // One record in detail_diggs for this content; after the second digg only the liked flag
        // is checked, not the count.
        assertEquals(1, countDiggs("2005"));
        bar.digg();
        assertTrue(bar.isZanned());
    }

    @Test
    public void collectedArticleIsMarkedCollectedOnThePage() throws Exception {
        signIn(app);
        // Seeds a collect record for member 1001 and content 2007 before opening, so the page is
        // told on load that the article is collected.
        ServerData.collection(server, "share_collects").add(new JSONObject().fluentPut("memberid", "1001").fluentPut("contentid", "2007"));
        android.webkit.WebView page = openArticle("2007").get().findViewById(R.id.audio_detail_webview);
        // String.valueOf turns a null last URL into "null", so the poll does not throw before the
        // page's first load.
        StandInServer.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("collect"));
        assertEquals("javascript:collected()", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Counts detail_diggs records whose contentid matches, adding 1 for each match.
     */
    private int countDiggs(String contentId) {
        int count = 0;
        for (Object digg : ServerData.collection(server, "detail_diggs")) {
            count += contentId.equals(((JSONObject) digg).getString("contentid")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void textSizeIsSavedAndSetOnThePage() throws Exception {
        Activity article = openArticle("2006").get();
        // The big button must both store FIVE_TEXT_SIZE as 2 and run the page's bigSize script.
        article.findViewById(R.id.newsdetail_bottom_textsize_big).performClick();

        assertEquals(2, XmlUtils.getInstance(article).getKeyIntValue("FIVE_TEXT_SIZE", 1));
        assertEquals("javascript:bigSize()", shadowOf((android.webkit.WebView) article.findViewById(R.id.audio_detail_webview)).getLastLoadedUrl());
    }

    @Test
    public void countsFromTenThousandAreShownInTenThousands() {
        // Counts below ten thousand stay as digits; from ten thousand they are shown in units of
        // 10000 with one decimal and no trailing .0, so 12345 gives 1.2万 and 20000 gives 2万; the
        // String overload is checked too.
        assertEquals("9999", NewsDetailBottomViewOld.formatCount(app, 9999));
        assertEquals("1.2万", NewsDetailBottomViewOld.formatCount(app, "12345"));
        assertEquals("2万", NewsDetailBottomViewOld.formatCount(app, 20000));
    }
}
