package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (a native renderer that is not served by any registry).
 * It hands the work on to android.media.MediaPlayer and adds only the member the app calls,
 * setSpeed(float).
 */
public class IjkMediaPlayer extends MediaPlayer {
    private float speed = 1f;

    /**
     * Like ijkplayer, changing the speed does not start a paused player: the speed is kept and
     * applied on the next start.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void start() {
        super.start();
        if (speed != 1f) {
            setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
