package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AppData;

import java.io.IOException;

/**
 * An audio of a detail: its length and a play button. A tap plays it (the player is made on the
 * first tap) or pauses it; while it plays it is kept in AppData's map of audio views, so a screen
 * can pause every audio it shows.
 */
public class BrokeDetailAudioView extends TextView implements View.OnClickListener {
    private String url;
    private int seconds;
    private MediaPlayer player;
    private boolean prepared;

    public BrokeDetailAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setAudio(String url, int seconds) {
        this.url = url;
        this.seconds = seconds;
        showState(false);
    }

    private void showState(boolean playing) {
        setText(getContext().getString(playing ? R.string.consult_audio_playing : R.string.consult_audio, seconds));
    }

    @Override
    public void onClick(View v) {
        if (player != null && player.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    private void play() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(mp -> showState(false));
            try {
                player.setDataSource(url);
            } catch (IOException e) {
                player.release();
                player = null;
                return;
            }
            player.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
            });
            player.prepareAsync();
        } else if (prepared) {
            player.start();
        }
        AppData.getInstance().getBrokeDetailAudioViewMap().put(url, this);
        showState(true);
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        showState(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
        showState(false);
    }
}
