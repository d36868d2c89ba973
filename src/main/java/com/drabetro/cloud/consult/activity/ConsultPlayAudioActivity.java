/*
 * Starts AudioPlayerService and registers on EventBus as the screen opens, and undoes both in
 * onDestroy. Taps on the play button post EBAudioServiceEntity commands chosen by the state field.
 * The service's SERVICE_AUDIO_OVER event resets that state, so the next tap starts the audio again
 * from the path.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays a question's audio (extras path and time, in seconds) through the audio player service:
 * play, pause and play on. Delete answers the audio's position (extra position) to the form.
 */
public class ConsultPlayAudioActivity extends BaseFragmentActivity {
    private Intent serviceIntent;
    private TextView playButton;
    private String path;
    private int time;
    /** 0: not started or played to its end, 1: playing, 2: paused. */
    private int state;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_play_audio_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        path = getIntent().getStringExtra("path");
        time = getIntent().getIntExtra("time", 0);
        serviceIntent = new Intent(this, AudioPlayerService.class);
        // The service is started before any command is posted, so the first play tap has a running
        // receiver.
        startService(serviceIntent);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.consult_audio_title);
        ((TextView) findView(R.id.consult_audio_time)).setText(getString(R.string.consult_audio_time, time));
        playButton = findView(R.id.consult_audio_play);
        playButton.setOnClickListener(this);
        findView(R.id.consult_audio_delete).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.consult_audio_delete) {
            // Returns the position the caller passed in, defaulting to 0, so the form can remove
            // that audio; finishing then stops the service in onDestroy.
            setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", 0)));
            finish();
        } else if (state == 1) {
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
            showState(2);
        } else {
            // The length travels as a string beside the path in the play entry.
            EventBus.getDefault().post(state == 2 ? new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING)
                    : new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(path, String.valueOf(time))));
            showState(1);
        }
    }

    private void showState(int state) {
        this.state = state;
        playButton.setText(state == 1 ? R.string.consult_audio_pause : R.string.consult_audio_play);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBAudioUIEntity entity) {
        // Any other UI event is ignored; only the end of the audio moves the state back to 0.
        if (entity.cmdType == AudioPlayerType.SERVICE_AUDIO_OVER) {
            showState(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before stopping the service, so no late service event reaches this finishing
        // screen.
        EventBus.getDefault().unregister(this);
        stopService(serviceIntent);
        super.onDestroy();
    }
}
