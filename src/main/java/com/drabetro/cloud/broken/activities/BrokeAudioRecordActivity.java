/*
 * Toggles one MediaRecorder session: recorder is null while idle and set while recording. A click
 * either stops the session or, once the permission check passes, starts one. The permission
 * callback starts it too when no permission remains missing. While recording, the tick runnable
 * redraws the elapsed time once per second from startTime. Stopping ends the ticks, stops the
 * recorder and hands the path and whole seconds back to the caller.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Records an audio attachment with the microphone: the button starts the recording, once the
 * microphone may be used, and stops it; the screen then answers with the file's "path" and its
 * length in whole seconds ("time"). The time runs on screen while it records.
 */
public class BrokeAudioRecordActivity extends BaseActivity {
    private final Handler handler = new Handler();
    private MediaRecorder recorder;
    private String path;
    private long startTime;
    private TextView timeView;
    private TextView recordButton;

    /**
     * Reposts itself every 1000 ms until stop() or onDestroy removes it; 125 elapsed seconds show
     * as "02:05".
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int seconds = recordedSeconds();
            timeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.media_audio_record_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.audio_record_title)).setTitle(R.string.media_audio_title);
        timeView = findView(R.id.audio_record_time);
        recordButton = findView(R.id.audio_record_button);
        recordButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        setPermissionCallback(new PermissionCallback() {
            @Override
            public void noPermission(List<String> permList) {
                // An empty list of missing permissions starts the recording, as a click with
                // granted permissions would.
                if (permList.isEmpty()) {
                    start();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (recorder != null) {
            stop();
        } else if (checkPerms(new String[]{RECORD_PERM})) {
            start();
        }
    }

    private void start() {
        // The file is named after the current time in milliseconds; mkdirs makes sure its folder
        // exists before the recorder writes to it.
        File file = new File(AppConfig.IMAGE_FLODER_PATH + System.currentTimeMillis() + ".m4a");
        file.getParentFile().mkdirs();
        path = file.getPath();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, output format, encoder, output file, then
        // prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
        } catch (IOException e) {
            // A failed prepare releases and clears the recorder, so the next click starts over
            // from the idle state.
            recorder.release();
            recorder = null;
            showToast(R.string.media_audio_failed);
            return;
        }
        recorder.start();
        // elapsedRealtime is immune to wall-clock changes, so the shown and returned lengths stay
        // right.
        startTime = SystemClock.elapsedRealtime();
        recordButton.setText(R.string.media_audio_stop);
        handler.post(tick);
    }

    private void stop() {
        handler.removeCallbacks(tick);
        // Taken before stopping and truncated by integer division, so 2.9 s recorded returns time
        // 2.
        int seconds = recordedSeconds();
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured. The
            // file is then deleted and the screen closes without setting RESULT_OK.
            recorder.stop();
        } catch (RuntimeException e) {
            recorder.release();
            recorder = null;
            new File(path).delete();
            showToast(R.string.media_audio_failed);
            finish();
            return;
        }
        recorder.release();
        recorder = null;
        Intent data = new Intent();
        data.putExtra("path", path);
        data.putExtra("time", seconds);
        setResult(RESULT_OK, data);
        finish();
    }

    private int recordedSeconds() {
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(tick);
        // Leaving while still recording releases the recorder here.
        if (recorder != null) {
            recorder.release();
        }
    }
}
