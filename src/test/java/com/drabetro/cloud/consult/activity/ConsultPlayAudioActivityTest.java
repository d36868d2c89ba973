/*
 * Plays one URL through ConsultPlayAudioActivity and the AudioPlayerService it starts, using
 * ShadowMediaPlayer instead of real media. The test registers a one-second clip, toggles play and
 * pause, lets playback run to the end, and then checks that delete returns the position it was
 * opened with.
 */
package com.drabetro.cloud.consult.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.service.AudioPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultPlayAudioActivityTest {

    @Test
    public void theAudioPlaysPausesPlaysToItsEndAndDeleteAnswersItsPosition() {
        String url = "http://127.0.0.1/files/consult-voice.mp3";
        // Registers the URL as a 1000 ms clip with no preparation delay, so playback can start on
        // the first tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent().putExtra("path", url).putExtra("time", 12).putExtra("position", 1);
        ActivityController<ConsultPlayAudioActivity> screen = Robolectric.buildActivity(ConsultPlayAudioActivity.class, intent).setup();
        ConsultPlayAudioActivity activity = screen.get();
        // The activity starts the service. It is built from the next started service intent and
        // only created, and it is destroyed with the screen in finally.
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        try {
            playPauseAndDelete(activity);
        } finally {
            screen.destroy();
            service.destroy();
        }
    }

    private static void playPauseAndDelete(ConsultPlayAudioActivity activity) {
        TextView play = activity.findViewById(R.id.consult_audio_play);
        // The length label comes from the time extra (12).
        assertEquals("12″", ((TextView) activity.findViewById(R.id.consult_audio_time)).getText().toString());

        play.performClick();
        assertEquals("暂停", play.getText().toString());
        // After pausing, 2 s of main-looper time pass with the label still on play, so a paused
        // clip does not advance.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("播放", play.getText().toString());
        play.performClick();
        assertEquals("暂停", play.getText().toString());
        // 2 s exceeds the 1000 ms clip, so playback reaches its end and the label returns to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("播放", play.getText().toString());

        // Delete finishes the screen with RESULT_OK and returns the position extra it was opened
        // with, here 1.
        activity.findViewById(R.id.consult_audio_delete).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }
}
