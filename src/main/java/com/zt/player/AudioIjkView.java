/*
 * A player view that stays hidden and plays without its own UI, reporting state changes to the
 * default EventBus. initView turns orientation handling off, hides the view and registers it once;
 * onDestroy(boolean) unregisters it. Each change of state first runs the parent's UI handling,
 * then may post a VideoStateEvent carrying the current URL.
 */
package com.zt.player;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.common.VideoStateEvent;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import org.greenrobot.eventbus.EventBus;

public class AudioIjkView extends StandardIjkVideoView {
    public AudioIjkView(Context context) {
        super(context);
    }

    public AudioIjkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioIjkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initView() {
        super.initView();
        orientationHelper.setOrientationEnable(false);
        setVisibility(GONE);
        // initView may run more than once, and EventBus rejects a second registration of the same
        // subscriber, so the check comes first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy(boolean manual) {
        super.onDestroy(manual);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        IjkPlayerSettings settings = new IjkPlayerSettings();
        settings.setPlayer(1);
        return settings;
    }

    @Override
    protected void changeUIWithState(int stateType) {
        super.changeUIWithState(stateType);
        String playUrl = getVideoUrl();
        // States 3, 4 and 5 map to event codes 1, 2 and 3; state -1 tears the player down; any
        // other state posts nothing.
        switch (stateType) {
            case 3:
                EventBus.getDefault().post(new VideoStateEvent(1, playUrl));
                break;
            case 4:
                EventBus.getDefault().post(new VideoStateEvent(2, playUrl));
                break;
            case 5:
                EventBus.getDefault().post(new VideoStateEvent(3, playUrl));
                break;
            case -1:
                onDestroy();
                break;
        }
    }

    @Override
    protected boolean playWithNoUI() {
        return true;
    }
}
