package com.drabetro.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.common.VideoStateEvent;
import com.zt.player.AudioIjkView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays the audio of the screens that start it (a live's messages, a report) through the hidden
 * AudioIjkView, one audio at a time, on the EBAudioServiceEntity commands: play an entry, pause,
 * resume, release. When the audio has played to its end it answers EBAudioUIEntity
 * SERVICE_AUDIO_OVER.
 */
public class AudioPlayerService extends Service {
    private AudioIjkView player;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBAudioServiceEntity entity) {
        switch (entity.cmdType) {
            case AudioPlayerType.SERVICE_PLAY_ENTRY:
                release();
                player = new AudioIjkView(this);
                player.setVideoPath(entity.item.url);
                player.handleStartBtnClick();
                break;
            case AudioPlayerType.SERVICE_PAUSE:
                if (player != null) {
                    player.pause();
                }
                break;
            case AudioPlayerType.SERVICE_RESUME_PLAYING:
                if (player != null && !player.isPlaying()) {
                    player.handleStartBtnClick();
                }
                break;
            case AudioPlayerType.SERVICE_RELEASE:
                release();
                break;
        }
    }

    /**
     * The player's state 3: the audio played to its end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoStateEvent event) {
        if (event.state == 3) {
            EventBus.getDefault().post(new EBAudioUIEntity(AudioPlayerType.SERVICE_AUDIO_OVER));
        }
    }

    private void release() {
        if (player != null) {
            player.onDestroy();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
