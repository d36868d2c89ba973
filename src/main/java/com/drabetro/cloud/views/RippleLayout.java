package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * A layout that draws attention to what it holds: startRipple lets it swell and settle three
 * times.
 */
public class RippleLayout extends RelativeLayout {

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRipple() {
        ScaleAnimation ripple = new ScaleAnimation(1f, 1.15f, 1f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ripple.setDuration(600);
        ripple.setRepeatMode(Animation.REVERSE);
        ripple.setRepeatCount(5);
        startAnimation(ripple);
    }
}
