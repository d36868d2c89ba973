/*
 * Builds the share-related dialogs for a news item and funnels every share action into
 * shareToPlatform. That method calls ShareHelper for the chosen platform and then recordShare,
 * which awards points and sends statistics. There are three entry points. One is a full-screen
 * video overlay, and one is a bottom grid dialog with optional copy-link and favourite items. The
 * third is a bottom "more" dialog that also controls system screen brightness and the font size of
 * the detail page. The static shareCallback is the one piece of state shared across dialogs, and
 * only the buttons wired by bindShareButtons notify it. The font size choice lives in
 * SharePreferenceHelper, where both the click handler and the button styling read it.
 */
package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cetv.zgjy.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.adapter.ShareGridAdapter;
import com.drabetro.cloud.analytics.AnalyticsManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cloud.jsbridge.ShareHelper;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.NewsDetailBottomViewOld;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.cloud.utils.ScreenUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * 分享Dialog——整合
 */

public class ShareDialogs {

    /**
     * Static, so one callback serves every dialog until it is replaced. The grid dialog of
     * showShareDialogCore never calls it.
     */
    public static ShareCallback shareCallback;

    /**
     * A null entity returns before any dialog is built.
     */
    public static void showFullVideoShareDialog(final Activity activity, final NewsDetailEntity newsDetailEntity) {
        if (null == newsDetailEntity) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.five_fullvideo_share_dialog_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the content fills the whole dialog.
        // Together with the click listener below, a tap anywhere outside a share button dismisses
        // it.
        layoutParams.width = -1;
        layoutParams.height = -1;
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Share buttons are bound after the root click listener; their own listeners take the tap,
        // so a button press shares instead of only dismissing.
        bindShareButtons(view, dialog, activity, newsDetailEntity);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.alpha = 0.5f;//设置对话框的透明度,1为完全不透明
        // The window is also made full size, matching the content; without it the dialog theme
        // decides the window size.
        params.width = -1;
        params.height = -1;
        win.setAttributes(params);
        win.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * 绑定分享按钮点击事件
     */
    private static void bindShareButtons(View rootView, final Dialog dialog, final Context context, final NewsDetailEntity entity) {
        // Each button is wired only if the inflated layout contains it, so the same binder serves
        // both the video overlay and the "more" dialog.
        if (entity == null) return;

        // 新浪微博
        View weiboView = rootView.findViewById(R.id.weibo_share);
        if (weiboView != null) {
            // A platform that ShareSDK does not return is hidden with GONE. The listener is still
            // attached, but a hidden view cannot be tapped.
            weiboView.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
            weiboView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order on tap: notify the shared callback, share, then dismiss. The dialog
                    // stays open while the share call starts.
                    if (shareCallback != null) {
                        shareCallback.onShare();
                    }
                    shareToPlatform(context, entity, 1);
                    dialog.dismiss();
                }
            });
        }

        // QQ好友
        View qqView = rootView.findViewById(R.id.qq_share);
        if (qqView != null) {
            qqView.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
            qqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCallback != null) {
                        shareCallback.onShare();
                    }
                    shareToPlatform(context, entity, 2);
                    dialog.dismiss();
                }
            });
        }

        // 微信好友
        View weChatView = rootView.findViewById(R.id.wechat_share);
        if (weChatView != null) {
            weChatView.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
            weChatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCallback != null) {
                        shareCallback.onShare();
                    }
                    shareToPlatform(context, entity, 3);
                    dialog.dismiss();
                }
            });
        }

        // 微信朋友圈
        View weChatMomentView = rootView.findViewById(R.id.wechat_moments_share);
        if (weChatMomentView != null) {
            weChatMomentView.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
            weChatMomentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCallback != null) {
                        shareCallback.onShare();
                    }
                    shareToPlatform(context, entity, 5);
                    dialog.dismiss();
                }
            });
        }

        // QQ空间
        View QZoneView = rootView.findViewById(R.id.qq_zone_share);
        if (QZoneView != null) {
            QZoneView.setVisibility(ShareSDK.getPlatform(QZone.NAME) == null ? View.GONE : View.VISIBLE);
            QZoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCallback != null) {
                        shareCallback.onShare();
                    }
                    shareToPlatform(context, entity, 4);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 执行分享
     */
    public static void shareToPlatform(Context context, NewsDetailEntity entity, int shareType) {
        // shareType uses this method's own codes: 1 Weibo, 2 QQ, 3 WeChat friend, 4 QZone, 5
        // Moments. Any other value skips the platform call but still runs recordShare.
        if (entity == null) return;

        ShareHelper helper = new ShareHelper(context);
        switch (shareType) {
            case 1: // 新浪微博
                helper.shareToSinaWeibo(entity.getShare_url(), entity.getShare_image(), entity.getTitle(), entity.getSummary());
                break;
            case 2: // QQ好友
                helper.shareToQQ(entity.getShare_url(), entity.getShare_image(), entity.getTitle(), entity.getSummary());
                break;
            case 3: // 微信好友
                helper.shareToWechat(entity.getShare_url(), entity.getShare_image(), entity.getTitle(), entity.getSummary());
                break;
            case 4: // QQ空间
                helper.shareToQZone(entity.getShare_url(), entity.getShare_image(), entity.getTitle(), entity.getSummary());
                break;
            case 5: // 微信朋友圈
                helper.shareToWechatMoments(entity.getShare_url(), entity.getShare_image(), entity.getTitle(), entity.getSummary());
                break;
        }

        // Recording runs after the share call is handed to ShareHelper; the outcome of the share
        // does not affect it.
        recordShare(context, entity);
    }

    /**
     * 记录分享（积分、统计）
     */
    private static void recordShare(Context context, NewsDetailEntity entity) {
        // Points are requested only when appId is non-zero. The statistics request and the
        // analytics event are sent in every case.
        if (entity.appId != 0) {
            ActivityUtils.getIntegarl(context, "SYS_SHARE");
        }
        CTMediaCloudRequest.getInstance().requestTj(entity.getContentid(), entity.appId, AppConfig.TJs[1]);
        // Analytics prefers the entity's own url and falls back to the share url when that is
        // empty.
        AnalyticsManager.getInstance().track(context, "share", entity.getContentid() + "",
                entity.getSharesiteId(), TextUtils.isEmpty(entity.getUrl()) ? entity.getShare_url() : entity.getUrl(), "", entity.appId, null);
    }

    /**
     * 新闻详情页底部栏的分享弹窗
     */
    public static void showBottomShareDialog(final Context context, final NewsDetailEntity entity, final FiveNewsDetailBottomView view) {
        // Passing only the new bar makes showDetailShareDialog show the favourite item, with its
        // state taken from that bar.
        showDetailShareDialog(context, entity, view, null);
    }

    public static void showOldBottomShareDialog(final Context context, final NewsDetailEntity entity, final NewsDetailBottomViewOld view) {
        showDetailShareDialog(context, entity, null, view);
    }

    /**
     * Notified only when no bottom bar was given. It receives the favourite state from when the
     * dialog opened, i.e. before the tap.
     */
    public interface ToggleListener {
        void onToggle(boolean isCollected);
    }

    public static void showShareDialog(Context context, NewsDetailEntity entity) {
        // No bar and no listener, so there is no favourite item, and copy-link always uses the
        // entity's share url.
        showShareDialogCore(context, entity, null, null, false, false, null);
    }

    public static void showShareDialogWithToggle(Context context, NewsDetailEntity entity, boolean isCollected, ToggleListener listener) {
        // Shows the favourite item with the caller's state; the caller persists the change in
        // onToggle.
        showShareDialogCore(context, entity, null, null, true, isCollected, listener);
    }

    /**
     * 有底部栏时显示收藏项，收藏状态取自底部栏
     */
    public static void showDetailShareDialog(Context context, NewsDetailEntity entity, FiveNewsDetailBottomView view, NewsDetailBottomViewOld viewOld) {
        // The favourite item appears when either bar is given. The new bar's state wins: with view
        // null and a collected viewOld this passes true; with both null it passes false.
        showShareDialogCore(context, entity, view, viewOld, view != null || viewOld != null,
                view != null ? view.isCollected() : viewOld != null && viewOld.isCollected(), null);
    }

    public static void showShareDialogCore(final Context context, final NewsDetailEntity entity, final FiveNewsDetailBottomView view, final NewsDetailBottomViewOld viewOld, boolean showCollection, final boolean isCollected, final ToggleListener toggleListener) {
        if (null == entity) {
            return;
        }
        // The web view of whichever bar was given lets copy-link prefer the page currently shown.
        final CmsWebView webView = view != null ? view.getWebView() : (viewOld != null ? viewOld.getWebView() : null);
        // 获取背景布局圆角弧度
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View container = LayoutInflater.from(context).inflate(R.layout.five_share_action_dialog_layout, null);
        Drawable background = ShapeUtils.createRectangleGradientDrawable(new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Color.WHITE);
        container.setBackground(background);
        dialog.setContentView(container);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Width is the full screen width; -2 is WRAP_CONTENT, so the height follows the grid.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = -2;
        container.setLayoutParams(layoutParams);
        GridView gridView = (GridView) container.findViewById(R.id.share_gridview);
        final ShareGridAdapter shareAdapter = new ShareGridAdapter(context, showCollection);
        // Set before setAdapter, so the first rendering already shows the correct favourite state.
        shareAdapter.setCollected(isCollected); // 初始化收藏状态
        gridView.setAdapter(shareAdapter);
        final CmsWebView finalWebView = webView;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The dialog is dismissed before the action runs, so each dialog handles exactly
                // one item. That keeps the captured isCollected valid for the single toggle below.
                dialog.dismiss();
                ShareModuleEntity shareModule = shareAdapter.getItem(position);
                // The grid types are translated into shareToPlatform codes, which use a different
                // order. For example, grid type 1 (WeChat friend) becomes code 3 and grid type 3
                // (Weibo) becomes code 1.
                switch (shareModule.type) {
                    // 分享
                    case 1: // 微信好友
                        shareToPlatform(context, entity, 3);
                        break;
                    case 2: // 微信朋友圈
                        shareToPlatform(context, entity, 5);
                        break;
                    case 3: // 新浪微博
                        shareToPlatform(context, entity, 1);
                        break;
                    case 4: // QQ好友
                        shareToPlatform(context, entity, 2);
                        break;
                    case 5: // QQ空间
                        shareToPlatform(context, entity, 4);
                        break;
                    case 6: // 复制链接
                        copyLink(context, entity, finalWebView);
                        break;
                    case 7:
                        // 切换收藏状态
                        shareAdapter.setCollected(!isCollected);
                        if (view != null) {
                            view.toggleCollect(); // 新版本
                        } else if (viewOld != null) {
                            viewOld.toggleCollect(); // 旧版本
                        } else if (toggleListener != null) {
                            // 通用处理：通知监听器
                            toggleListener.onToggle(isCollected);
                        }
                        break;
                }
            }
        });
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * 复制链接
     */
    public static void copyLink(Context context, NewsDetailEntity entity, CmsWebView webView) {
        // The order of choice is: web view URL, then the entity's share url. With neither a web
        // view nor an entity the clipboard is left unchanged, but the toast still appears.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != webView) {
            String webViewUrl = webView.getUrl();
            // The live URL is used only for a loaded http or https page. A half-loaded page, or a
            // scheme such as a local file, falls back to the share url.
            if (webView.isPageLoaded() && !TextUtils.isEmpty(webView.getUrl())
                    && (webViewUrl.startsWith("http://") || webViewUrl.startsWith("https://"))) {
                clipboardManager.setText(webView.getUrl());
            } else {
                clipboardManager.setText(entity.getShare_url());
            }
        } else if (null != entity) {
            clipboardManager.setText(entity.getShare_url());
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    /**
     * 更多按钮点击
     */
    public static void showMoreActionDialog(final Context context, final FiveNewsDetailTopView newsDetailTopView) {
        // 获取背景布局圆角弧度
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.five_share_more_action_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        view.setBackground(ShapeUtils.createRectangleGradientDrawable(new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Color.WHITE));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = -2;
        view.setLayoutParams(layoutParams);
        // Reuses the share button binder with the top view's entity. Those buttons notify
        // shareCallback, unlike the grid dialog.
        bindShareButtons(view, dialog, context, newsDetailTopView.getNewsDetailEntity());
        view.findViewById(R.id.copy_link).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                copyLink(context, newsDetailTopView.getNewsDetailEntity(), newsDetailTopView.getWebView());
            }
        });
        int themeColor = ActivityUtils.getThemeColor(context);
        int colorDedede = context.getResources().getColor(R.color.color_dedede);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.light_seek_bar);
        // Layer 0 is tinted grey, and layers 1 and 2 take the theme colour.
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        layerDrawable.getDrawable(0).setColorFilter(colorDedede,
                PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1).setColorFilter(themeColor,
                PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2).setColorFilter(themeColor,
                PorterDuff.Mode.SRC_ATOP);
        seekBar.invalidate();
        try {
            // Starts at the current system brightness. If the setting is missing, the progress
            // keeps its default.
            seekBar.setProgress(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The listener is attached after setProgress, so setting the initial value does not write
        // it back to system settings.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, including programmatic ones, is written through as long
                // as write permission is held; without permission the slider moves but the
                // brightness does not change.
                if (canWriteSettings(context)) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the slider without permission opens the system permission screen for
                // this package; the drag itself still proceeds.
                if (!canWriteSettings(context)) openWriteSettings(context);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (null != newsDetailTopView.getNewsDetailEntity()) {
            // For appId 2, 308 or 700 the font-size row is hidden; every other value, or a null
            // entity, keeps it.
            switch (newsDetailTopView.getNewsDetailEntity().appId) {
                case 2:
                case 308:
                case 700:
                    view.findViewById(R.id.font_layout).setVisibility(View.GONE);
                    break;
            }
        }

        final TextView smallFontSize = (TextView) view.findViewById(R.id.small_font_size);
        final TextView middleFontSize = (TextView) view.findViewById(R.id.middle_font_size);
        final TextView bigFontSize = (TextView) view.findViewById(R.id.big_font_size);
        final TextView hugeFontSize = (TextView) view.findViewById(R.id.huge_font_size);
        // Styles the four buttons from the saved size before any tap, so the current choice is
        // highlighted when the dialog opens.
        updateFontSizeButtons(context, smallFontSize, middleFontSize, bigFontSize, hugeFontSize);
        View.OnClickListener fontSizeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the tapped button to an index from 0 to 3. An unknown id keeps the current
                // size and so returns early.
                int currentSize = SharePreferenceHelper.getNewsDetailFontSize(context);
                int targetSize = currentSize;
                int id = v.getId();
                if (id == R.id.small_font_size) {
                    targetSize = 0;
                } else if (id == R.id.middle_font_size) {
                    targetSize = 1;
                } else if (id == R.id.big_font_size) {
                    targetSize = 2;
                } else if (id == R.id.huge_font_size) {
                    targetSize = 3;
                }

                // Tapping the already selected size does nothing: no save, no restyle and no
                // refresh.
                if (currentSize == targetSize) {
                    return;
                }

                // 保存字体大小
                SharePreferenceHelper.setNewsDetailFontSize(context, targetSize);
                // Save first, then restyle: styleFontSizeButton reads the saved value. For
                // example, going from 1 to 2 fills the big button and clears the middle one. The
                // top view refreshes last.
                updateFontSizeButtons(context, smallFontSize, middleFontSize, bigFontSize, hugeFontSize);
                newsDetailTopView.refreshFontSize();
            }
        };

        smallFontSize.setOnClickListener(fontSizeListener);
        middleFontSize.setOnClickListener(fontSizeListener);
        bigFontSize.setOnClickListener(fontSizeListener);
        hugeFontSize.setOnClickListener(fontSizeListener);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * 更新字体大小选择按钮的状态
     */
    private static void updateFontSizeButtons(Context context, TextView smallFontSize,
                                              TextView middleFontSize, TextView bigFontSize, TextView hugeFontSize) {
        styleFontSizeButton(context, smallFontSize, 0);
        styleFontSizeButton(context, middleFontSize, 1);
        styleFontSizeButton(context, bigFontSize, 2);
        styleFontSizeButton(context, hugeFontSize, 3);
    }

    /**
     * 设置单个字体大小按钮的样式
     *
     * @param sizeIndex 0=小, 1=中, 2=大, 3=特大
     */
    private static void styleFontSizeButton(Context context, TextView button, int sizeIndex) {
        // Reads the theme colour and the saved size on each call, so every button reflects the
        // latest stored choice.
        int themeColor = ActivityUtils.getThemeColor(context);
        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int currentSize = SharePreferenceHelper.getNewsDetailFontSize(context);

        // The cast requires each button's background to be a GradientDrawable; any other drawable
        // type throws ClassCastException.
        GradientDrawable shape = (GradientDrawable) button.getBackground();
        shape.setStroke(strokeWidth, themeColor);
        // The selected button is filled with the theme colour and has white text; the others are
        // white with theme-coloured text. All keep a 1dp theme-coloured border.
        shape.setColor(currentSize == sizeIndex ? themeColor : Color.WHITE);
        button.setTextColor(currentSize == sizeIndex ? Color.WHITE : themeColor);
    }

    private static boolean canWriteSettings(Context context) {
        boolean result = true;
        // Below API 23 writing system settings needs no runtime grant, so true is returned; from
        // 23 on the system decides.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            result = Settings.System.canWrite(context);
        }
        return result;
    }

    /**
     * 打开写入设置界面
     */
    private static void openWriteSettings(Context context) {
        // The "package:" URI opens the permission page for this app rather than the general list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }


    /**
     * An instance method that writes the static field, so whichever instance calls it replaces the
     * callback for all dialogs.
     */
    public void setShareCallback(ShareCallback shareCallback) {
        ShareDialogs.shareCallback = shareCallback;
    }

    public interface ShareCallback {
        void onShare();
    }
}
