/*
 * A full-width popup whose content is inflated only by init. setData, setShareAppId and
 * setActionListener are needed before taps arrive, because onClick uses the entity and the
 * listener directly. Every tap first dismisses the popup. It then either shares the current entity
 * to one platform with the current app id, or forwards the action to the BottomActionListener. The
 * collected and zanned flags are kept even before init, and init applies them once their views
 * exist.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.BottomActionListener;
import com.drabetro.cloud.navigation.ShareDialogs;

/**
 * The detail bar's share panel: the share platforms, then the article's actions (collect, like,
 * text size, font, brightness, comments, refresh, copy link), each handed to the action listener.
 */
public class SharePopup extends PopupWindow implements View.OnClickListener {
    /**
     * Used both to wire the platform buttons in init and to turn a tapped id into its position in
     * onClick.
     */
    private static final int[] PLATFORMS = {R.id.share_popup_weibo, R.id.share_popup_qq, R.id.share_popup_wechat,
            R.id.share_popup_qzone, R.id.share_popup_moments};
    private final Context context;
    private int shareAppId;
    private NewsDetailEntity entity;
    /**
     * Kept so that a state set before init can be applied once the views exist.
     */
    private boolean collected, zanned;
    private BottomActionListener actionListener;
    private TextView collectView, zanView;

    public SharePopup(Context context, int shareAppId) {
        // Full screen width, with the height of its content.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.shareAppId = shareAppId;
    }

    public void setShareAppId(int shareAppId) {
        this.shareAppId = shareAppId;
    }

    public void setData(NewsDetailEntity entity, boolean collected) {
        this.entity = entity;
        this.collected = collected;
    }

    public void setActionListener(BottomActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.share_popup, null);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        for (int id : PLATFORMS) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Cancel is wired here but matches no branch in onClick, so tapping it only dismisses.
        int[] actions = {R.id.share_popup_collect, R.id.share_popup_zan, R.id.share_popup_textsize, R.id.share_popup_font,
                R.id.share_popup_light, R.id.share_popup_comment, R.id.share_popup_refresh, R.id.share_popup_copy, R.id.share_popup_cancel};
        for (int id : actions) {
            view.findViewById(id).setOnClickListener(this);
        }
        collectView = (TextView) view.findViewById(R.id.share_popup_collect);
        zanView = (TextView) view.findViewById(R.id.share_popup_zan);
        // Re-applies the flags set before init, when the views were still null.
        setCollected(collected);
        setZanned(zanned);
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        // Before init there is no view, and only the flag is kept.
        if (collectView != null) {
            collectView.setSelected(collected);
            // The selected state and the label change together, so a selector in the layout and
            // the text stay in step.
            collectView.setText(collected ? R.string.detail_collected : R.string.collect);
        }
    }

    public void setZanned(boolean zanned) {
        this.zanned = zanned;
        if (zanView != null) {
            zanView.setSelected(zanned);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismiss comes first for every button, the action ones included.
        dismiss();
        int id = v.getId();
        // ShareDialogs' platform codes, in the order of PLATFORMS: 1 Weibo, 2 QQ, 3 WeChat, 4 QZone, 5 Moments
        for (int i = 0; i < PLATFORMS.length; i++) {
            if (id == PLATFORMS[i]) {
                // Writes the current app id onto the entity object itself before it is handed to
                // ShareDialogs.
                entity.appId = shareAppId;
                ShareDialogs.shareToPlatform(context, entity, i + 1);
                // Called as soon as shareToPlatform returns.
                actionListener.onShareCompleted();
                return;
            }
        }
        if (id == R.id.share_popup_collect) {
            actionListener.onCollectClick();
        } else if (id == R.id.share_popup_zan) {
            actionListener.onDiggClick();
        } else if (id == R.id.share_popup_textsize) {
            actionListener.onTextSizeClick();
        } else if (id == R.id.share_popup_font) {
            actionListener.onFontClick();
        } else if (id == R.id.share_popup_light) {
            actionListener.onLightClick();
        } else if (id == R.id.share_popup_comment) {
            actionListener.onCommentClick();
        } else if (id == R.id.share_popup_refresh) {
            actionListener.onRefreshClick();
        } else if (id == R.id.share_popup_copy) {
            actionListener.onCopyLink();
        }
    }
}
