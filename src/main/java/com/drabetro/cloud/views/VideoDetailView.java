package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.StandardIjkVideoView;

/**
 * The player of an uploaded video: StandardIjkVideoView at a set aspect ratio (the whole page in
 * full screen) with the item's title, the ad that runs before the video (its picture counts down;
 * a tap opens its page) and a notice for a video without an address. The page turns the screen for
 * full screen, so its buttons (back and zoom, also on the ad and the notice) and the lock go to the
 * page's listener, in place of the player's own.
 */
public class VideoDetailView extends FrameLayout {
    private final StandardIjkVideoView player;
    private final TextView titleView;
    private final View adLayout;
    private final ImageView adImage;
    private final TextView adCountdown;
    private final View failLayout;
    /**
     * Shown in full screen only.
     */
    private final View[] fullscreenViews;
    private final View[] listenedViews;
    private int ratioWidth;
    private int ratioHeight;
    private boolean fullscreen;
    /**
     * The page paused the ad or the video, and play() goes on with it.
     */
    private boolean pausedByPage;
    private int adSeconds;
    /**
     * Where the video goes on from (ms) once it is prepared; 0 from its beginning.
     */
    private int startPosition;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (adSeconds <= 0) {
                adLayout.setVisibility(GONE);
                player.handleStartBtnClick();
                return;
            }
            adCountdown.setText(getContext().getString(R.string.video_ad_countdown, adSeconds));
            adSeconds--;
            postDelayed(this, 1000);
        }
    };

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new StandardIjkVideoView(context) {
            @Override
            public void onPrepared(MediaPlayer mp) {
                super.onPrepared(mp);
                if (startPosition > 0) {
                    seekTo(startPosition);
                    startPosition = 0;
                }
            }
        };
        player.findViewById(R.id.player_fullscreen).setVisibility(GONE);
        player.findViewById(R.id.player_back).setVisibility(GONE);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflate(context, R.layout.view_video_detail, this);
        titleView = findViewById(R.id.video_title);
        adLayout = findViewById(R.id.video_ad_layout);
        adImage = findViewById(R.id.video_ad_image);
        adCountdown = findViewById(R.id.video_ad_countdown);
        failLayout = findViewById(R.id.video_fail_layout);
        fullscreenViews = new View[]{findViewById(R.id.iv_videoback), findViewById(R.id.ib_lock_button),
                findViewById(R.id.ad_video_back), findViewById(R.id.iv_fail_videoback)};
        listenedViews = new View[]{fullscreenViews[0], fullscreenViews[1], fullscreenViews[2], fullscreenViews[3],
                findViewById(R.id.viewzoom), findViewById(R.id.ad_video_zoom)};
    }

    public void setData(NewItem newsItem, int navType) {
        titleView.setText(newsItem.getTitle());
    }

    public void setOnViewListenter(OnClickListener listener) {
        for (View view : listenedViews) {
            view.setOnClickListener(listener);
        }
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    /**
     * Plays the detail's video. isPrerollAd is the position (ms) it goes on from: at 0 it starts
     * from its beginning, after the ad when there is one.
     */
    public void setDataWithAd(NewsDetailEntity detail, final AdEntity ad, OnClickListener listener, int isPrerollAd) {
        setOnViewListenter(listener);
        if (StringUtils.isEmpty(detail.getVideo())) {
            failLayout.setVisibility(VISIBLE);
            return;
        }
        player.setVideoPath(detail.getVideo());
        startPosition = isPrerollAd;
        if (ad == null || isPrerollAd != 0) {
            player.handleStartBtnClick();
            return;
        }
        adLayout.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(ad.getThumb(), adImage);
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LinkActivity.class);
                intent.putExtra("url", ad.getUrl());
                intent.putExtra("title", ad.getTitle());
                getContext().startActivity(intent);
            }
        });
        adSeconds = ad.getDuration();
        countdown.run();
    }

    public void play() {
        if (!pausedByPage) {
            return;
        }
        pausedByPage = false;
        if (adLayout.getVisibility() == VISIBLE) {
            countdown.run();
        } else {
            player.handleStartBtnClick();
        }
    }

    public void pause() {
        if (adLayout.getVisibility() == VISIBLE) {
            removeCallbacks(countdown);
            pausedByPage = true;
        } else if (player.isPlaying()) {
            player.pause();
            pausedByPage = true;
        }
    }

    public void stop() {
        removeCallbacks(countdown);
        pausedByPage = false;
        player.onDestroy();
    }

    public void release() {
        stop();
    }

    public void enterFullscreen() {
        setFullscreen(true);
    }

    public void exitFullscreen() {
        setFullscreen(false);
    }

    private void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        for (View view : fullscreenViews) {
            view.setVisibility(fullscreen ? VISIBLE : GONE);
        }
        requestLayout();
    }

    /**
     * @return how much of the video was played, in percent
     */
    public int getProgress() {
        int duration = player.getDuration();
        return duration > 0 ? (int) (player.getCurrentPosition() * 100L / duration) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!fullscreen && ratioWidth > 0) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * ratioHeight / ratioWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
