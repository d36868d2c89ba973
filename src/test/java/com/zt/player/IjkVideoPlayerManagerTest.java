/*
 * Tests IjkVideoPlayerManager's single shared list player inside a RecyclerView of 20 items, each
 * a 300-pixel-high FrameLayout carrying the same id that is passed as the container id. setUp
 * registers a 60-second media for URL with ShadowMediaPlayer so preparing it succeeds, builds an
 * activity and attaches a RecyclerViewVideoOnScrollListener. play() asks the manager to play at a
 * position and idles the main looper so queued work finishes before the assertions. tearDown
 * destroys the manager, a singleton that otherwise keeps its state across tests, and the
 * ImageLoader so the next setUp can initialise it again.
 */
package com.zt.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IjkVideoPlayerManagerTest.ShadowSpeedMediaPlayer.class)
public class IjkVideoPlayerManagerTest {
    private static final String URL = "http://127.0.0.1/video.mp4";
    /**
     * Every item gets this one generated id, and play() hands the same id to the manager as the
     * container to look for inside the item.
     */
    private static final int CONTAINER_ID = View.generateViewId();
    private Activity activity;
    private RecyclerView recyclerView;
    private final IjkVideoPlayerManager manager = IjkVideoPlayerManager.getInstance();

    /** Records the speed that reaches android.media.MediaPlayer. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Stays 1f until setPlaybackParams is called; the speed test expects 1.5f after choosing
         * 1.5X.
         */
        float speed = 1f;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    @Before
    public void setUp() {
        // MediaInfo(60000, 0) gives a 60000 ms duration with no preparation delay, so the player
        // can start on the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout item = new FrameLayout(activity);
                item.setId(CONTAINER_ID);
                // With 300 px items, scrolling by 100 leaves item 0 partly visible, while a
                // further 2000 px moves it far off screen.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, ImageLoader.getInstance(), true, true));
        activity.setContentView(recyclerView);
        // Runs the layout pass so the items are attached before item() calls findViewByPosition.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        manager.destory();
        ImageLoader.getInstance().destroy();
    }

    private ListIjkVideoView play(int position) {
        manager.recyclerViewVideoPlayer(recyclerView, CONTAINER_ID, position, URL, "", null, ImageLoader.getInstance(), false);
        shadowOf(getMainLooper()).idle();
        return manager.getCurrentVideoPlayer();
    }

    private View item(int position) {
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void oneSharedPlayerMovesIntoTheTappedItemAndPlays() {
        ListIjkVideoView first = play(0);
        assertSame(item(0), first.getParent());
        assertTrue(first.isPlaying());

        ListIjkVideoView second = play(1);
        assertSame(first, second);
        assertSame(item(1), second.getParent());
        // Item 0 is left with no child at all, which shows that the one player view was moved
        // rather than a second one created.
        assertEquals(0, ((ViewGroup) item(0)).getChildCount());
        assertEquals(1, manager.getCurrPos());
        assertTrue(second.isPlaying());
    }

    @Test
    public void playerIsReleasedOnlyWhenItsItemScrollsOff() {
        ListIjkVideoView player = play(0);
        // Item 0 spans 0 to 300, so after 100 px it is still on screen and playback must continue.
        recyclerView.scrollBy(0, 100);
        assertTrue(player.isPlaying());

        recyclerView.scrollBy(0, 2000);
        assertNull(player.getParent());
        assertFalse(player.isPlaying());
    }

    @Test
    public void backKeyLeavesFullScreenFirst() {
        ListIjkVideoView player = play(0);
        player.handleFullScreenBtnClick();
        assertTrue(manager.isFullScreen());
        // Full screen moves the player into the activity's content view; the first back press must
        // return it to item 0.
        assertSame(activity.findViewById(android.R.id.content), player.getParent());

        assertTrue(manager.onBackKeyPressed());
        assertFalse(manager.isFullScreen());
        assertSame(item(0), player.getParent());
        // With full screen already left, back reports false, so the key is left for the caller to
        // handle.
        assertFalse(manager.onBackKeyPressed());
    }

    @Test
    public void chosenSpeedReachesThePlayer() {
        ListIjkVideoView player = play(0);
        player.findViewById(player.getSpeedBtnId()).performClick();
        assertTrue(player.speedPopupWindow.isShowing());

        player.speed_root_view.findViewById(R.id.tv_speed_1_5).performClick();
        assertEquals("1.5X", player.speedView.getText().toString());
        assertFalse(player.speedPopupWindow.isShowing());
        // Shadow.extract returns ShadowSpeedMediaPlayer because the class-level @Config registers
        // it, which requires mMediaPlayer to be an android.media.MediaPlayer. The check proves the
        // chosen speed reached the platform player.
        ShadowSpeedMediaPlayer shadow = Shadow.extract(player.mMediaPlayer);
        assertEquals(1.5f, shadow.speed, 0f);
    }
}
