/*
 * Drives the video detail screen under Robolectric: each test opens the home screen's first
 * stream, taps a row by its title and builds DetailNewsVideoOldActivity from the intent that tap
 * started. Playback, the ad and seeks run on the main looper's clock, moved forward by idle. Likes
 * and view counts are read back from the server's collections through ServerData. The FREE row is
 * content 1024 and the PAID row is 1025, and PAID follows FREE in the stream, which the next-item
 * test relies on.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.AuthenticationView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.VideoDetailView;
import com.drabetro.ctmediacloud.StandInServer;
import com.zt.player.StandardIjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailNewsVideoOldActivityTest {
    private static final String FREE = "开学第一课：科学家讲科学";
    private static final String PAID = "名师课堂：物理实验全程";
    private final CloudApplication app = (CloudApplication) RuntimeEnvironment.getApplication();
    /**
     * Kept from setUp so tests can read and change server collections such as detail_diggs,
     * share_counts and video_purchases.
     */
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app.loadStartData();
        // Blocks until the kit configuration is non-empty, so screens built afterwards find their
        // menus in place.
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
        // The renderer stand-in plays every address as a one-minute video.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * Stores an account that carries only a member id; the paid-video checks here depend on which
     * id is signed in, 1001 having no purchase and 1002 getting one added.
     */
    private void signIn(String memberId) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        AccountUtils.setAccountEntity(app, account);
    }

    /**
     * Taps the row of that title in the home screen's first stream and opens the screen it starts.
     */
    private ActivityController<DetailNewsVideoOldActivity> openFromHome(String title) throws Exception {
        HomeAppFiveActivity home = Robolectric.buildActivity(HomeAppFiveActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.newslistview)).getRefreshableView();
        // The stream starts its refresh after a moment, so the clock goes on while it waits.
        StandInServer.waitForWithClock(() -> list.getCount() > list.getHeaderViewsCount());
        // Scans only the rows after the header views; getView with a null convertView inflates a
        // fresh row to read its title. The first match is clicked and the loop stops; if no row
        // matches, nothing starts, getNextStartedActivity returns null and the class check below
        // fails.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.contentEquals(((TextView) row.findViewById(R.id.news_item_title)).getText())) {
                list.performItemClick(row, i, 0);
                break;
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailNewsVideoOldActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DetailNewsVideoOldActivity> video = Robolectric.buildActivity(DetailNewsVideoOldActivity.class, intent).setup();
        // Loaded, or failed as a paid video does for a guest.
        StandInServer.waitFor(() -> !((LoadingView) video.get().findViewById(R.id.loading_view)).isLoading());
        return video;
    }

    /**
     * Advances the main looper's clock by whole seconds and runs every task that falls due, which
     * is how the ad countdown and seeks complete.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The player is the first child of the layout_videoview container; the cast fails if the
     * screen put anything else there.
     */
    private static StandardIjkVideoView player(DetailNewsVideoOldActivity activity) {
        return (StandardIjkVideoView) ((ViewGroup) activity.findViewById(R.id.layout_videoview)).getChildAt(0);
    }

    /**
     * Returns the first child of the main content area, or null while the screen has added nothing
     * there, as for a guest opening a paid video.
     */
    private static View content(DetailNewsVideoOldActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.newdetail_main_content)).getChildAt(0);
    }

    @Test
    public void freeVideoFromAStreamRowPlaysAfterItsAdAndPausesAndSeeks() throws Exception {
        int views = views("1024");
        DetailNewsVideoOldActivity activity = openFromHome(FREE).get();
        TextView countdown = activity.findViewById(R.id.video_ad_countdown);
        StandInServer.waitFor(countdown::isShown);
        assertEquals("广告 5", countdown.getText().toString());
        StandardIjkVideoView player = player(activity);
        assertFalse(player.isPlaying());

        // Six seconds outlast the five-second countdown checked above, so the ad is over and the
        // one-minute video has started.
        idle(6);
        assertFalse(countdown.isShown());
        assertTrue(player.isPlaying());
        assertEquals(FREE, ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
        assertTrue(player.getVideoUrl().endsWith("/video/1024.mp4"));

        activity.findViewById(R.id.player_start).performClick();
        assertFalse(player.isPlaying());
        assertEquals("播放", ((TextView) activity.findViewById(R.id.player_start)).getText().toString());
        SeekBar seekBar = activity.findViewById(R.id.player_progress);
        // With the 60000 ms duration set in setUp, progress 50 is expected to land at 30000 ms,
        // half the video; onStopTrackingTouch is called by hand because setProgress alone reports
        // no finished drag, and idle(1) lets the seek run.
        seekBar.setProgress(50);
        player.onStopTrackingTouch(seekBar);
        idle(1);
        assertEquals(30000, player.getCurrentPosition());
        // The count was taken before the screen opened; waiting for growth and then checking
        // equality makes a second view report for 1024 fail the test.
        StandInServer.waitFor(() -> views("1024") > views);
        assertEquals(views + 1, views("1024"));

        activity.findViewById(R.id.head_share_iv).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview));
        // The old size is the index of the first new entry, which is read below to check that the
        // like went to content 1024.
        int likes = ServerData.collection(server, "detail_diggs").size();
        activity.findViewById(R.id.detail_title_zan).performClick();
        StandInServer.waitFor(() -> ServerData.collection(server, "detail_diggs").size() > likes);
        assertEquals("1024", ((JSONObject) ServerData.collection(server, "detail_diggs").get(likes)).getString("contentid"));
        activity.findViewById(R.id.threemode_comments_click).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentFloorListFourActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1024", comments.getStringExtra("topicSourceId"));
    }

    private int views(String contentId) {
        int count = 0;
        for (Object item : ServerData.collection(server, "share_counts")) {
            JSONObject view = (JSONObject) item;
            count += contentId.equals(view.getString("contentid")) && "view".equals(view.getString("action")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void paidVideoAsksAGuestToSignInAndChecksAgainOnceSignedIn() throws Exception {
        DetailNewsVideoOldActivity activity = openFromHome(PAID).get();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.newsdetail_bottom_layout).getVisibility());
        assertNull(content(activity));

        // The account is stored before the result is delivered because the screen checks access
        // again on RESULT_OK; member 1001 has no purchase, so that check ends on the
        // AuthenticationView.
        signIn("1001");
        shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_OK, null);
        StandInServer.waitFor(() -> content(activity) != null);
        assertTrue(content(activity) instanceof AuthenticationView);
    }

    @Test
    public void paidVideoShowsTheAuthenticationViewToAMemberWhoDidNotBuyIt() throws Exception {
        signIn("1001");
        DetailNewsVideoOldActivity activity = openFromHome(PAID).get();
        StandInServer.waitFor(() -> content(activity) != null);
        assertTrue(content(activity) instanceof AuthenticationView);
        assertEquals(PAID, ((TextView) activity.findViewById(R.id.auth_title)).getText().toString());
        assertEquals("付费内容，购买后才能观看", ((TextView) activity.findViewById(R.id.auth_message)).getText().toString());
        // No player container exists anywhere in the screen for a member who has not bought the
        // video.
        assertNull(activity.findViewById(R.id.layout_videoview));
    }

    @Test
    public void paidVideoPlaysForAMemberWhoBoughtIt() throws Exception {
        // The purchase of 1025 by member 1002 is added before signing in, so the first access
        // check already finds it.
        JSONObject purchase = new JSONObject();
        purchase.put("memberid", "1002");
        purchase.put("contentid", "1025");
        ServerData.collection(server, "video_purchases").add(purchase);
        try {
            signIn("1002");
            DetailNewsVideoOldActivity activity = openFromHome(PAID).get();
            StandInServer.waitFor(() -> content(activity) != null);
            assertTrue(content(activity).findViewById(R.id.layout_videoview) instanceof VideoDetailView);
            assertNull(activity.findViewById(R.id.auth_title));
        } finally {
            // Taken back in finally, so the purchase is removed even when an assertion above
            // fails.
            ServerData.collection(server, "video_purchases").remove(purchase);
        }
    }

    @Test
    public void nextOpensTheNextItemOfTheStream() throws Exception {
        DetailNewsVideoOldActivity activity = openFromHome(FREE).get();
        // Next takes the item after FREE in the home stream, which is PAID, passes it as the
        // newItem extra and finishes this screen.
        activity.findViewById(R.id.newsdetail_bottom_more_next).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewsVideoOldActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAID, ((NewItem) next.getSerializableExtra("newItem")).getTitle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesFullScreenFirstThenTheScreenAndOtherKeysAreNotTaken() throws Exception {
        ActivityController<DetailNewsVideoOldActivity> controller = openFromHome(FREE);
        DetailNewsVideoOldActivity activity = controller.get();
        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        Configuration landscape = new Configuration(portrait);
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric does not rotate on its own, so the landscape change is pushed through the
        // controller to put the screen in full screen.
        controller.configurationChange(landscape);
        assertEquals(View.GONE, activity.findViewById(R.id.video_describe).getVisibility());
        assertTrue(activity.findViewById(R.id.iv_videoback).isShown());

        // In full screen, back is taken to request portrait and restore the description and back
        // icon, without finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_describe).getVisibility());
        assertFalse(activity.findViewById(R.id.iv_videoback).isShown());
        // Applies the portrait configuration the screen asked for, as the system would after
        // setRequestedOrientation, so the next back sees portrait.
        controller.configurationChange(portrait);

        // Volume up returns false, leaving the key unhandled; only then does a second back in
        // portrait close the screen.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
