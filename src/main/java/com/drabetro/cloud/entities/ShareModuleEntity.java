package com.drabetro.cloud.entities;

import cn.cetv.zgjy.R;

/**
 * A cell of the share grid: its type (1 WeChat, 2 Moments, 3 Weibo, 4 QQ, 5 QZone, 6 copy link,
 * 7 collect), its icon and its label.
 */
public class ShareModuleEntity {
    private static final int[] DRAWABLES = {R.drawable.share_wechat, R.drawable.share_wechat_moments, R.drawable.share_weibo,
            R.drawable.share_qq, R.drawable.share_qzone, R.drawable.share_copy_link, R.drawable.share_collect};
    private static final int[] TEXTS = {R.string.share_wechat, R.string.share_wechat_moments, R.string.share_weibo,
            R.string.share_qq, R.string.share_qzone, R.string.share_copy_link, R.string.share_collect};

    public int type;
    public int drawableId;
    public int textId;
    /**
     * The state the collect cell shows.
     */
    public boolean isCollected;

    public ShareModuleEntity(int type) {
        this.type = type;
        drawableId = DRAWABLES[type - 1];
        textId = TEXTS[type - 1];
    }
}
