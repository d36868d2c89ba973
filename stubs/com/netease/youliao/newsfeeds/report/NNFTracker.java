/*
 * Stand-in for NetEase youliao's NNFTracker (the youliao news feed SDK is not served by any
 * registry): click and browse reports to the feed service are not sent.
 */
package com.netease.youliao.newsfeeds.report;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public class NNFTracker {
    private static final NNFTracker instance = new NNFTracker();

    public static NNFTracker getInstance() {
        return instance;
    }

    public void trackNewsClick(NNFNewsInfo newsInfo) {
    }

    public void trackNewsBrowse(NNFNewsInfo newsInfo, long duration, int progress) {
    }
}
