/*
 * Plays the local video at the "path" extra as soon as the views are ready. The delete button
 * answers with the "position" extra it was given, so the caller knows which of its videos to
 * remove. Playback is stopped when the screen is destroyed.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;

/**
 * Plays a video chosen for a report (extras path, and its position among the report's videos);
 * deleting it answers its "position".
 */
public class NewsBrokeVideoActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_broke_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.broke_video_title)).setTitle(R.string.broke_video);
        videoView = findView(R.id.broke_video_view);
        findView(R.id.broke_video_delete).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        // The position defaults to 0 when the extra is missing.
        setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", 0)));
        finishActi(this, 1);
    }

    @Override
    protected void onDestroy() {
        // Stops the player before the activity is torn down, so the video does not keep playing.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
