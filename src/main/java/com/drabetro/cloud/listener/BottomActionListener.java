package com.drabetro.cloud.listener;

/**
 * Actions of the article bottom bar's share and "more" panels.
 */
public interface BottomActionListener {
    void onCollectClick();

    void onCopyLink();

    void onTextSizeClick();

    void onFontClick();

    void onLightClick();

    void onDiggClick();

    void onCommentClick();

    void onRefreshClick();

    void onShareCompleted();
}
