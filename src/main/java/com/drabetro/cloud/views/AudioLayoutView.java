package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An audio block: its length and a play button. A tap plays the audio through the audio player
 * service that the screen runs (AudioPlayerService), a second tap pauses it and a third resumes it;
 * the button turns back when the service says the audio is over or another audio starts. A local
 * recording (not a server's audio) also shows its delete button.
 */
public class AudioLayoutView extends LinearLayout implements View.OnClickListener {
    protected final TextView deleteView;
    private final TextView playView;
    private final TextView lengthView;
    private String url;
    private int seconds;
    private boolean started;
    private boolean playing;

    public AudioLayoutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_audio_layout, this);
        playView = (TextView) findViewById(R.id.audio_play);
        lengthView = (TextView) findViewById(R.id.audio_length);
        deleteView = (TextView) findViewById(R.id.audio_delete);
        setOnClickListener(this);
    }

    public void setAudio(String url, int seconds, boolean isNetAudio) {
        this.url = url;
        this.seconds = seconds;
        deleteView.setVisibility(isNetAudio ? GONE : VISIBLE);
        started = false;
        playing = false;
        showState();
    }

    private void showState() {
        playView.setText(playing ? R.string.text_icon_audio_pause : R.string.text_icon_audio_play);
        lengthView.setText(getContext().getString(R.string.audio_seconds, seconds));
    }

    @Override
    public void onClick(View v) {
        if (!started) {
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(url, seconds + "")));
            started = true;
            playing = true;
        } else {
            EventBus.getDefault().post(new EBAudioServiceEntity(playing ? AudioPlayerType.SERVICE_PAUSE : AudioPlayerType.SERVICE_RESUME_PLAYING));
            playing = !playing;
        }
        showState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBAudioUIEntity entity) {
        if (entity.cmdType == AudioPlayerType.SERVICE_AUDIO_OVER) {
            started = false;
            playing = false;
            showState();
        }
    }

    /**
     * Another audio started: this one is no longer the service's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBAudioServiceEntity entity) {
        if (entity.cmdType == AudioPlayerType.SERVICE_PLAY_ENTRY && entity.item != null && !entity.item.url.equals(url)) {
            started = false;
            playing = false;
            showState();
        }
    }
}
