/*
 * Turns Android activity lifecycle callbacks into app-level foreground, background and teardown
 * signals. The lazily created singleton keeps two counters, for activities that are started and
 * activities that are created, and all of its state is changed only by the callbacks object that
 * getLifecycleCallbacks returns, so that object must be registered with the Application before
 * anything is tracked. When the started count falls to zero it marks the app as backgrounded and
 * notes the time. The next start posts a foreground event and, after a long enough gap, reports an
 * app start. When the created count falls to zero it reports and posts a teardown event.
 */
package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.zt.player.EBFloatVideoEntity;

import org.greenrobot.eventbus.EventBus;

public class AppForegroundMonitor {
    /**
     * Number of activities between onActivityStarted and onActivityStopped; reaching zero is what
     * marks the app as backgrounded.
     */
    private int startedCount = 0;
    /**
     * Number of activities created but not yet destroyed; reaching zero triggers the report and
     * the teardown event.
     */
    private int activityCount = 0;
    private boolean inBackground = false;
    /**
     * Wall-clock milliseconds of the last time startedCount reached zero, compared against 30
     * seconds on the next start.
     */
    private long stoppedTime;

    private static AppForegroundMonitor instance;

    public int getActivityCount() {
        return activityCount;
    }

    /**
     * Created on first use. The class lock plus the second null check make concurrent first calls
     * share one instance.
     */
    public static AppForegroundMonitor getInstance() {
        if (instance == null) {
            synchronized (AppForegroundMonitor.class) {
                if (instance == null) {
                    instance = new AppForegroundMonitor();
                }
            }
        }
        return instance;
    }

    private void postBackgroundEvent() {
        EventBus.getDefault().post(new EBFloatVideoEntity(1391));
    }

    private void postForegroundEvent() {
        EventBus.getDefault().post(new EBFloatVideoEntity(1392));
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // inBackground is false until the first full stop, so the first launch posts nothing.
            // After a background stop at t=0, a start at t=45000 gives 45000 >= 30000 and reports;
            // a start at t=20000 only posts the foreground event.
            if (inBackground) {
                // App从后台恢复
                if (System.currentTimeMillis() - stoppedTime >= 30 * 1000) {
                    reportAppStart();
                }
                postForegroundEvent();
            }
            inBackground = false;
            // The counter is incremented after the check, so the check sees the state left by the
            // previous stop.
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Only the last stop counts: with two started activities, one stop leaves 1 and posts
            // nothing.
            if (startedCount == 0) {
                inBackground = true;
                stoppedTime = System.currentTimeMillis();
                postBackgroundEvent();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount--;
            // Fires only once every created activity is gone; a later onActivityCreated counts up
            // from zero again.
            if (activityCount == 0) {
                // 所有Activity均已销毁
                reportAppStart();
                postDestroyEvent();
            }
        }
    };

    private void postDestroyEvent() {
        EventBus.getDefault().post(new EBFloatVideoEntity(1389));
    }

    private void reportAppStart() {
        // The subscriber's methods are empty, so the result and any error are ignored.
        CTMediaCloudRequest.getInstance().requestAppStartTj("start", String.class, new rx.Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(String result) {
            }
        });
    }
}
