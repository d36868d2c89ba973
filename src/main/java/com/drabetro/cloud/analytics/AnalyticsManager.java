package com.drabetro.cloud.analytics;

import android.content.Context;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;

/**
 * Reports what the member does (share, collect, search ...) and what he reads to the server's
 * statistics. Nothing is waited for: a report that fails is lost.
 */
public class AnalyticsManager {
    private static AnalyticsManager instance;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Reports an action on a content; state is the state it changed (collected before a
     * collect toggle), null when it changes none.
     */
    public void track(Context context, String action, String contentId, String siteId, String url, String label, int appId, Boolean state) {
        CTMediaCloudRequest.getInstance().reportAction(AccountUtils.getMemberId(context), action, contentId, siteId, url, label, appId, state);
    }

    /**
     * Reports that the member read a content for duration milliseconds, reached from pageSource.
     */
    public void reportNewsRead(Context context, int appId, String contentId, String title, long duration, String siteId,
                               String pageSource, String url, String label) {
        CTMediaCloudRequest.getInstance().reportNewsRead(AccountUtils.getMemberId(context), appId, contentId, title, duration,
                siteId, pageSource, url, label);
    }
}
