/*
 * Tests the live detail screen of live item 4001. It checks how the screen is reached from a home
 * stream row and how its four messages render as audio, video, pictures and text. It also covers
 * likes that need sign-in and are stored once on the server, replies posted through
 * LiveReplyCommentActivity, drafts kept after a cancelled reply, the picture, video and share
 * screens, and audio playback through AudioPlayerService events on EventBus. Each screen opened
 * through open() is kept in screens so tearDown can end it. tearDown then removes the likes and
 * rid-keyed messages that tests write to the shared server data. row() scrolls a message into view
 * and returns its row, and diggs() counts the server's like records for one message and member.
 */
package com.drabetro.cloud.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.adapter.MenuPagerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.ctmediacloud.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailLiveActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller made by open(), including the second screen some tests open, so each
     * one is torn down.
     */
    private final List<ActivityController<DetailLiveActivity>> screens = new ArrayList<>();
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<DetailLiveActivity> screen : screens) {
            // Ends each opened screen's lifecycle before the server data is cleaned.
            screen.pause().stop().destroy();
        }
        // Drops every like record, including the one aLikeTheServerAlreadyHasShowsAsLiked adds by
        // hand.
        ServerData.collection(server, "live_diggs").clear();
        // Only messages carrying an "rid" key are removed, and messages without it are kept.
        // Iterator.remove deletes during the loop without a ConcurrentModificationException.
        Iterator<Object> messages = ServerData.collection(server, "live_messages").iterator();
        while (messages.hasNext()) {
            if (((JSONObject) messages.next()).containsKey("rid")) {
                messages.remove();
            }
        }
        StandInServer.clear();
    }

    private void signIn(String memberId) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        AccountUtils.setAccountEntity(app, account);
    }

    private DetailLiveActivity open(Intent intent) throws Exception {
        // setup() runs create, start and resume, but the messages come from the server, so open()
        // then polls until the list's adapter has rows.
        ActivityController<DetailLiveActivity> screen = Robolectric.buildActivity(DetailLiveActivity.class, intent).setup();
        screens.add(screen);
        ListView list = screen.get().findViewById(R.id.live_detail_list);
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return screen.get();
    }

    private DetailLiveActivity openLive() throws Exception {
        // Builds the live item the other tests open directly, with its title and URL passed under
        // the "newItem" extra.
        NewItem item = new NewItem("4001", 11);
        item.setTitle("直播：全国教育工作会议");
        item.setUrl("http://127.0.0.1/wap/live/4001");
        return open(new Intent(app, DetailLiveActivity.class).putExtra("newItem", item));
    }

    /**
     * The row of the message at position, scrolled to the top of the list.
     */
    private static View row(DetailLiveActivity live, int position) {
        ListView list = live.findViewById(R.id.live_detail_list);
        // Selects the position and idles so the list lays out around it. The child index is the
        // position minus the first visible position; for example, position 3 with first visible 2
        // is child 1. Tests call row() again after each change instead of keeping the view, since
        // rows are rebound.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int diggs(String id, String memberId) {
        int count = 0;
        for (Object digg : ServerData.collection(server, "live_diggs")) {
            JSONObject like = (JSONObject) digg;
            // A record counts only when both id and memberid match. In these tests the message at
            // position 0 has id "4" and the one at position 1 has id "3".
            count += id.equals(like.getString("id")) && memberId.equals(like.getString("memberid")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void liveOpensFromAStreamRowOnTheHomeScreenAndShowsItsMessages() throws Exception {
        ((CloudApplication) app).loadStartData();
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
        HomeAppFiveActivity home = Robolectric.buildActivity(HomeAppFiveActivity.class).setup().get();
        ViewPager pager = null;
        ViewGroup pages = home.findViewById(R.id.home_pages);
        // Uses the visible child of home_pages as the pager; if more than one were visible, the
        // last would win.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                pager = (ViewPager) pages.getChildAt(i);
            }
        }
        // Switches to the second page and idles so its fragment and list are created.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((MenuPagerAdapter) pager.getAdapter()).getFragment(1).getView();
        ListView news = (ListView) ((PullToRefreshListView) page.findViewById(R.id.newslistview)).getRefreshableView();
        // With one header, the clicked position is 7, so the adapter needs more than 7 entries
        // before the click.
        StandInServer.waitForWithClock(() -> news.getAdapter().getCount() > 7);
        int position = news.getHeaderViewsCount() + 6;
        // performItemClick with a freshly built row calls the list's item click listener the way a
        // tap would.
        news.performItemClick(news.getAdapter().getView(position, null, news), position, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailLiveActivity.class.getName(), intent.getComponent().getClassName());

        DetailLiveActivity live = open(intent);
        ListAdapter messages = ((ListView) live.findViewById(R.id.live_detail_list)).getAdapter();
        // The live item has four messages, checked in list order below.
        assertEquals(4, messages.getCount());
        View audio = row(live, 0);
        assertEquals("代表发言录音", text(audio, R.id.live_item_content));
        assertEquals("主持人[现场]", text(audio, R.id.live_item_user_name));
        assertEquals("9月1日", text(audio, R.id.live_message_time_day));
        assertEquals(View.VISIBLE, audio.findViewById(R.id.live_item_audio_layout).getVisibility());
        assertEquals("00:01:02", text(audio, R.id.live_item_audio_length));
        assertEquals(View.VISIBLE, row(live, 1).findViewById(R.id.live_item_video_layout).getVisibility());
        ViewGroup pictures = row(live, 2).findViewById(R.id.live_item_image_layout);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // The pictures sit in a first inner group inside image layout, which holds all three.
        assertEquals(3, ((ViewGroup) pictures.getChildAt(0)).getChildCount());
        View text = row(live, 3);
        assertEquals("会议即将开始，请关注现场报道。", text(text, R.id.live_item_content));
        assertEquals(View.GONE, text.findViewById(R.id.live_item_image_layout).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.live_item_audio_layout).getVisibility());
        // Unlike the first row, the text row hides the day label.
        assertEquals(View.GONE, text.findViewById(R.id.live_message_time_day).getVisibility());
    }

    @Test
    public void likeNeedsSignInAndIsCountedOnceOnTheServer() throws Exception {
        DetailLiveActivity live = openLive();
        row(live, 0).findViewById(R.id.live_like_icon).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Signed out, a like opens a dialog asking the user to log in.
        assertEquals(app.getString(R.string.please_login), shadowOf(dialog).getMessage().toString());
        // The positive button starts LoginActivity, and no like reaches the server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ServerData.collection(server, "live_diggs").size());

        // The account is set while the screen stays open, and the next click is accepted without
        // reopening it.
        signIn("1001");
        row(live, 0).findViewById(R.id.live_like_icon).performClick();
        // The icon text changes once the server has stored the like, so the test polls a freshly
        // looked-up row.
        StandInServer.waitFor(() -> "已赞".equals(text(row(live, 0), R.id.live_like_icon)));
        assertEquals("已赞", text(row(live, 0), R.id.live_like_icon));
        assertEquals(1, diggs("4", "1001"));

        row(live, 0).findViewById(R.id.live_like_icon).performClick();
        // The second like is refused at once with a toast.
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        // Idling 300 ms gives any delayed request time to run before the server count is checked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, diggs("4", "1001"));
        // A freshly opened screen also shows message "4" as liked.
        assertEquals("已赞", text(row(openLive(), 0), R.id.live_like_icon));
    }

    @Test
    public void aLikeTheServerAlreadyHasShowsAsLiked() throws Exception {
        // Stores a like by member 1002 for message "3", the row at position 1, before the screen
        // opens.
        JSONObject digg = new JSONObject();
        digg.put("liveid", "4001");
        digg.put("id", "3");
        digg.put("memberid", "1002");
        ServerData.collection(server, "live_diggs").add(digg);
        signIn("1002");
        DetailLiveActivity live = openLive();
        row(live, 1).findViewById(R.id.live_like_icon).performClick();
        StandInServer.waitFor(() -> "已赞".equals(text(row(live, 1), R.id.live_like_icon)));

        assertEquals("已赞", text(row(live, 1), R.id.live_like_icon));
        // No toast is shown, and the server still holds one record rather than two.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, diggs("3", "1002"));
    }

    @Test
    public void replyIsStoredAndShownOverTheMessageItAnswers() throws Exception {
        signIn("1001");
        DetailLiveActivity live = openLive();
        // Replies to the text message at position 3; the reply screen is started for a result.
        row(live, 3).findViewById(R.id.live_comment_icon).performClick();
        Intent intent = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(LiveReplyCommentActivity.class.getName(), intent.getComponent().getClassName());
        LiveReplyCommentActivity reply = Robolectric.buildActivity(LiveReplyCommentActivity.class, intent).setup().get();
        // The hint names the author of the answered message.
        assertEquals("回复主持人", ((EditText) reply.findViewById(R.id.reply_comment_content)).getHint().toString());
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("期待会议成果");
        reply.findViewById(R.id.reply_comment_send).performClick();
        StandInServer.waitFor(reply::isFinishing);

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // Passes the reply screen's real result code and data back so the live screen can add the
        // new message.
        shadowOf(live).receiveResult(intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        ListView list = live.findViewById(R.id.live_detail_list);
        // The list grows from 4 to 5, and the new reply is listed first at position 0.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 5);
        View answer = row(live, 0);
        assertEquals("期待会议成果", text(answer, R.id.live_item_content));
        assertEquals("读者", text(answer, R.id.live_item_user_name));
        // The reply row embeds the answered message in its live_item_reply view.
        assertEquals("会议即将开始，请关注现场报道。", text(answer.findViewById(R.id.live_item_reply), R.id.live_item_content));
    }

    @Test
    public void anUnpostedReplyComesBackAsTheDraftOfTheNext() throws Exception {
        DetailLiveActivity live = openLive();
        row(live, 0).findViewById(R.id.live_comment_icon).performClick();
        Intent intent = shadowOf(live).getNextStartedActivityForResult().intent;
        LiveReplyCommentActivity reply = Robolectric.buildActivity(LiveReplyCommentActivity.class, intent).setup().get();
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("还没写完");
        // Cancelling returns the unsent text through the result, which is handed back to the live
        // screen.
        reply.findViewById(R.id.reply_canncl_send).performClick();
        shadowOf(live).receiveResult(intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());

        row(live, 1).findViewById(R.id.live_item_root).performClick();
        // Starting a reply on another message carries the earlier text as the "draft" extra, and
        // nothing was posted, so the list still has 4 messages.
        assertEquals("还没写完", shadowOf(live).getNextStartedActivityForResult().intent.getStringExtra("draft"));
        assertEquals(4, ((ListView) live.findViewById(R.id.live_detail_list)).getAdapter().getCount());
    }

    @Test
    public void picturesVideoAndShareOpenTheirScreens() throws Exception {
        DetailLiveActivity live = openLive();
        ViewGroup pictures = (ViewGroup) ((ViewGroup) row(live, 2).findViewById(R.id.live_item_image_layout)).getChildAt(0);
        ((ViewGroup) pictures.getChildAt(1)).getChildAt(0).performClick();
        Intent preview = shadowOf(live).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("index", 0));
        assertEquals(3, preview.getStringArrayListExtra("photoList").size());
        assertTrue(preview.getStringArrayListExtra("photoList").get(1).endsWith("/images/green.png"));

        // The video row opens the player with the message's video URL and the live item's title.
        row(live, 1).findViewById(R.id.live_item_video_layout).performClick();
        Intent video = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveVideoPalyActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("url").endsWith("/files/live-3.mp4"));
        assertEquals("直播：全国教育工作会议", video.getStringExtra("title"));

        // The share icon shows a dialog that contains the share grid.
        row(live, 3).findViewById(R.id.live_share_icon).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview));
    }

    /**
     * Counts the audio player service's answers that the audio is over.
     */
    public static class AudioOver {
        int count;

        @Subscribe
        public void onEvent(EBAudioUIEntity entity) {
            // Only events whose cmdType is 5 are counted; every other event is ignored.
            count += entity.cmdType == 5 ? 1 : 0;
        }
    }

    @Test
    public void messageAudioPlaysThroughThePlayerServiceUntilItIsOver() throws Exception {
        DetailLiveActivity live = openLive();
        // Opening the live screen requested AudioPlayerService. Robolectric only records the
        // start, so the test creates the service from that intent itself.
        Robolectric.buildService(AudioPlayerService.class, shadowOf(app).getNextStartedService()).create();
        AudioOver over = new AudioOver();
        // Registered before any click so no event is missed, and unregistered in finally so it
        // cannot count events in later tests.
        EventBus.getDefault().register(over);
        try {
            View audio = row(live, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.getPort() + "/files/live-4.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
            audio.findViewById(R.id.live_item_audio_layout).performClick();
            // After the first click, the play label shows this symbol and the indicator stays
            // hidden.
            assertEquals("▶", text(row(live, 0), R.id.live_audio_play));
            assertEquals(View.GONE, row(live, 0).findViewById(R.id.live_audio_indicator).getVisibility());

            row(live, 0).findViewById(R.id.live_item_audio_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Two seconds after the second click, longer than the 1000 ms audio, no over event has
            // arrived yet.
            assertEquals(0, over.count);
            row(live, 0).findViewById(R.id.live_item_audio_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // Only after the third click and another two seconds does exactly one over event
            // arrive, and the play label changes.
            assertEquals(1, over.count);
            assertEquals("■", text(row(live, 0), R.id.live_audio_play));
            // A freshly opened screen also shows the indicator hidden once the audio is over.
            assertEquals(View.GONE, row(openLive(), 0).findViewById(R.id.live_audio_indicator).getVisibility());
        } finally {
            EventBus.getDefault().unregister(over);
        }
    }
}
