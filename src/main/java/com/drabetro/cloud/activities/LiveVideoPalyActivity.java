/*
 * Plays a video in StandardIjkVideoView under a title bar, starting playback as soon as the views
 * are ready. Playback pauses when the screen leaves the foreground, and the player is released
 * when the screen is destroyed.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.zt.player.StandardIjkVideoView;

/**
 * Plays the video at the extra "url" under the extra "title".
 */
public class LiveVideoPalyActivity extends BaseFragmentActivity {
    private StandardIjkVideoView videoView;

    @Override
    protected int getLayoutId() {
        return R.layout.live_video_play_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.live_video_title)).setTitle(getIntent().getStringExtra("title"));
        videoView = findView(R.id.live_video_view);
    }

    @Override
    protected void afterViewInit() {
        // The path must be set before the start call, which begins playback just as a tap on the
        // player's start button would.
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        videoView.handleStartBtnClick();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources together with the screen.
        videoView.onDestroy();
    }
}
