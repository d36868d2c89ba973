package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a remaining time as hours:minutes:seconds and, once started, counts it down each second
 * to zero.
 */
public class TimeTextView extends TextView {
    private long times;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setTimes(times - 1000);
            if (times > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param times the remaining time in milliseconds; a past time shows as zero
     */
    public void setTimes(long times) {
        this.times = Math.max(0, times);
        long seconds = this.times / 1000;
        setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public void startCountdown() {
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }
}
