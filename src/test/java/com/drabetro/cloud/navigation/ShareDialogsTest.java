/*
 * Each test signs in member 1001 against the local CMS server and drives ShareDialogs from a plain
 * Activity. tapInGrid opens the bottom share grid for an article built by article and taps one
 * cell. Results are then read from notifications, toasts, the clipboard and the server's
 * share_points and share_actions collections. answer turns a CmsSubscriber callback into a
 * returned value, which counts and isCollected use to query CollectManager. collectCell opens the
 * grid with its collect cell and wires the toggle to add or cancel the favourite, so both
 * directions can be checked on the server.
 */
package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.CollectedNum;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.ctmediacloud.StandInServer;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share grid: sharing to a platform reports its result and counts the share, the points and
 * the report on the server; copy link; the collect cell and the favourites behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {
    private CmsServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        // Points and share reports are counted by this member id.
        AccountUtils.setAccountEntity(activity, account);
    }

    @After
    public void tearDown() throws Exception {
        AccountUtils.setAccountEntity(activity, null);
        StandInServer.clear();
    }

    private static NewsDetailEntity article(String contentid, int appId) {
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.setContentid(contentid);
        entity.setTitle("分享测试 " + contentid);
        entity.setShare_url("http://news.example/wap/content/" + contentid);
        // appId is set directly; an appId of 0 is the case that earns no points.
        entity.appId = appId;
        return entity;
    }

    /**
     * Opens the grid as the share buttons do and taps the cell at position.
     */
    private GridView tapInGrid(NewsDetailEntity entity, int position) {
        ShareDialogs.showBottomShareDialog(activity, entity, null);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
        grid.performItemClick(null, position, position);
        // Runs the work the tap posted to the main looper before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    private List<String> notificationTexts() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a notification without text into "null" instead of throwing, so
            // such entries simply never match.
            texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    private int count(String collection, String key, String value) {
        int count = 0;
        for (Object item : ServerData.collection(server, collection)) {
            // Items lacking the key give null, which value.equals rejects, so those items are not
            // counted.
            count += value.equals(((JSONObject) item).getString(key)) ? 1 : 0;
        }
        return count;
    }

    /**
     * The answer of a request made through the app's client.
     */
    private <T> T answer(Consumer<CmsSubscriber<T>> request) throws Exception {
        final List<T> answers = new ArrayList<>();
        // The subscriber records each success, and any failure fails the test at once.
        request.accept(new CmsSubscriber<T>(activity) {
            @Override
            public void onSuccess(T result) {
                answers.add(result);
            }

            @Override
            public void onFailure(String message) {
                fail(message);
            }
        });
        // Waits until an answer has arrived, then returns the first one.
        StandInServer.waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private CollectedNum counts(String contentid) throws Exception {
        return answer(subscriber -> CollectManager.getCollectedNum2(contentid, subscriber));
    }

    @Test
    public void sharingReportsTheResultAndCountsTheShareThePointsAndTheReport() throws Exception {
        // Taken before the share, so the test asserts only an increase of one, whatever the
        // collection already held.
        int points = count("share_points", "memberid", "1001");
        GridView grid = tapInGrid(article("share-weibo", 1), 2);

        assertEquals("no collect cell without a bottom bar", 6, grid.getAdapter().getCount());
        assertTrue(notificationTexts().contains("分享成功"));
        // The points toast appears only after the points request completes, so the test waits for
        // it before asserting.
        StandInServer.waitFor(() -> "积分 +5".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("积分 +5", ShadowToast.getTextOfLatestToast());
        assertEquals(points + 1, count("share_points", "memberid", "1001"));
        // counts makes a full request on each check, so the wait ends once the server has recorded
        // the share.
        StandInServer.waitFor(() -> "1".equals(counts("share-weibo").getShares()));
        assertEquals("1", counts("share-weibo").getShares());
        StandInServer.waitFor(() -> count("share_actions", "contentid", "share-weibo") == 1);
        // The newest share_actions entry is taken as this share's report.
        JSONObject report = (JSONObject) ServerData.collection(server, "share_actions").get(ServerData.collection(server, "share_actions").size() - 1);
        assertEquals("share", report.getString("action"));
        assertEquals("1001", report.getString("memberid"));
        assertEquals("http://news.example/wap/content/share-weibo", report.getString("url"));
    }

    @Test
    public void aMissingClientIsReported() throws Exception {
        // Tapping cell 0 posts the missing-client notification and no success notification.
        tapInGrid(article("share-wechat", 1), 0);

        assertTrue(notificationTexts().contains("未安装微信客户端"));
        assertFalse(notificationTexts().contains("分享成功"));
    }

    @Test
    public void aShareOfAppIdZeroGivesNoPoints() throws Exception {
        int points = count("share_points", "memberid", "1001");
        // With appId 0 the share is still counted and reported; only share_points stays unchanged.
        tapInGrid(article("share-app0", 0), 2);

        StandInServer.waitFor(() -> "1".equals(counts("share-app0").getShares()));
        assertEquals("1", counts("share-app0").getShares());
        StandInServer.waitFor(() -> count("share_actions", "contentid", "share-app0") == 1);
        assertEquals(points, count("share_points", "memberid", "1001"));
    }

    @Test
    public void copyLinkCopiesTheShareUrl() throws Exception {
        // Cell 5 copies the article's share_url to the clipboard and confirms with a toast.
        tapInGrid(article("share-copy", 1), 5);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://news.example/wap/content/share-copy", clipboard.getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    private boolean isCollected(NewItem item) throws Exception {
        // Asks the server whether the signed-in member has collected the item, identified by site,
        // app, content id and url.
        Collection state = answer(subscriber -> CollectManager.isCollected2(AccountUtils.getMemberId(activity), item.getSiteid(),
                item.getAppid(), item.getContentid(), item.getUrl(), subscriber));
        return state.is_collected();
    }

    /**
     * Opens the grid with the collect cell in the given state; a tap on it toggles the favourite
     * on the server as the bottom bar does, with the arguments in the bar's order.
     */
    private TextView collectCell(final NewItem item, boolean collected, final boolean[] done) {
        // The dialog's article uses app id 1 and the item's content id; collected sets the cell's
        // starting label.
        ShareDialogs.showShareDialogWithToggle(activity, article(item.getContentid(), 1), collected, new ShareDialogs.ToggleListener() {
            @Override
            public void onToggle(boolean isCollected) {
                CmsSubscriber<Object> subscriber = new CmsSubscriber<Object>(activity) {
                    @Override
                    public void onSuccess(Object result) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(String message) {
                        fail(message);
                    }
                };
                // A collected item is cancelled with the same identifying arguments isCollected
                // sends; an uncollected one is added from the whole item.
                if (isCollected) {
                    CollectManager.cancelCollected2(AccountUtils.getMemberId(activity), item.getSiteid(), item.getAppid(), item.getContentid(), item.getUrl(), subscriber);
                } else {
                    CollectManager.addCollect(activity, item, subscriber);
                }
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.share_gridview);
        // With a toggle listener the grid has seven cells, one more than the plain share grid, and
        // the collect cell is at index 6.
        assertEquals(7, grid.getAdapter().getCount());
        // getView builds a fresh cell, so the label read is the one the adapter gives for the
        // current state.
        return grid.getAdapter().getView(6, null, grid).findViewById(R.id.share_image);
    }

    @Test
    public void theCollectCellTogglesTheFavourite() throws Exception {
        NewItem item = new NewItem("share-collect", 1);
        item.setSiteid("10001");
        item.setUrl("http://news.example/wap/content/share-collect");
        boolean[] done = {false};

        // The item starts uncollected, so the label reads 未收藏; after the tap the server reports it
        // collected, with a collected count of 1.
        TextView cell = collectCell(item, isCollected(item), done);
        assertEquals("未收藏", cell.getText().toString());
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview)).performItemClick(null, 6, 6);
        StandInServer.waitFor(() -> done[0]);
        assertTrue(isCollected(item));
        assertEquals("1", counts("share-collect").getCollected());

        // Reset so that the second wait covers the cancel request and not the earlier add.
        done[0] = false;
        cell = collectCell(item, isCollected(item), done);
        // Reopened in the collected state, the cell reads 已收藏, and a second tap returns the
        // favourite and its count to 0.
        assertEquals("已收藏", cell.getText().toString());
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview)).performItemClick(null, 6, 6);
        StandInServer.waitFor(() -> done[0]);
        assertFalse(isCollected(item));
        assertEquals("0", counts("share-collect").getCollected());
    }
}
