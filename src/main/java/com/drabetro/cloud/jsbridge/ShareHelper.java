/*
 * Shares a title, text, link and image to a social platform through ShareSDK and shows the outcome
 * as a short system notification. share picks a platform from a numeric type (22 Wechat, 23 Wechat
 * Moments, 24 QQ, 1 Sina Weibo, 6 QZone) after calling ActivityUtils.getIntegarl with "SYS_SHARE";
 * any other type opens a share dialog instead. The per-platform methods build ShareParams and pass
 * them to shareWithPlatform, which fills in the content, chooses an image, attaches a listener and
 * starts the share. The listener posts what-1 messages to resultHandler, which maps the outcome to
 * a string resource and calls showNotification. showNotification in turn posts a what-2 message
 * that removes the notification after a delay.
 */
package com.drabetro.cloud.jsbridge;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.cetv.zgjy.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.navigation.ShareDialogs;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.utils.NotificationChannels;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * Suppresses the lint warning raised by resultHandler, an anonymous Handler subclass that keeps a
 * reference to this helper.
 */
@SuppressLint("HandlerLeak")
public class ShareHelper {

    /**
     * Used for string resources, template settings and the notification service; showNotification
     * switches to its application context.
     */
    private Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * appId is used only in the default branch; the platform branches ignore it.
     */
    public void share(int shareType, String shareTitleUrl, String shareImgUrl, String shareTitle, String shareContent, int appId) {
        switch (shareType) {
            //微信
            case 22:
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToWechat(shareTitleUrl, shareImgUrl, shareTitle, shareContent);
                break;
            //朋友圈
            case 23:
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToWechatMoments(shareTitleUrl, shareImgUrl, shareTitle, shareContent);
                break;
            //qq
            case 24:
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToQQ(shareTitleUrl, shareImgUrl, shareTitle, shareContent);
                break;
            //微博
            case 1:
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToSinaWeibo(shareTitleUrl, shareImgUrl, shareTitle, shareContent);
                break;
            //空间
            case 6:
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToQZone(shareTitleUrl, shareImgUrl, shareTitle, shareContent);
                break;
            // Any unlisted type builds a NewsDetailEntity from the arguments. With nav type 5 it
            // opens the bottom share dialog, with appId set on the item. Otherwise it falls back
            // to ShareSDKUtils.showShare. The cast on null fixes the argument's static type for
            // overload resolution.
            default:
                NewsDetailEntity item = new NewsDetailEntity();
                item.setTitle(shareTitle);
                item.setShare_url(shareTitleUrl);
                item.setSummary(shareContent);
                item.setShare_image(shareImgUrl);
                if (TemplateManager.getNavType(context) == 5) {
                    item.appId = appId;
                    ShareDialogs.showBottomShareDialog(context, item, (FiveNewsDetailBottomView) null);
                } else {
                    ShareSDKUtils.showShare(context, appId, null, shareContent, shareTitleUrl, shareImgUrl, shareTitle);
                }
                break;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this ShareHelper and its messages are handled on that thread.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            int resId;
            // what 1 carries a share outcome in arg1 (1 completed, 2 error with the Throwable in
            // obj, 3 canceled). what 2 asks to cancel the notification whose id is in arg1, using
            // the NotificationManager in obj.
            switch (msg.what) {
                case 1: {
                    switch (msg.arg1) {
                        case 1:
                            {
                                // Strings are looked up by resource name. Only a positive id
                                // counts as found; otherwise nothing is shown.
                                resId = ResHelper.getStringRes(context, "share_completed");
                                if (resId > 0) {
                                    showNotification(2000, context.getString(resId));
                                }
                            } break;
                        case 2:
                            {
                                // Errors are matched by the exact simple class name of the
                                // Throwable. An exception class with any other name, including a
                                // subclass of one listed here, falls through to the share_failed
                                // message.
                                String className = msg.obj.getClass().getSimpleName();
                                if ("WechatClientNotExistException".equals(className)
                                        || "WechatTimelineNotSupportedException".equals(className)
                                        || "WechatFavoriteNotSupportedException".equals(className)) {
                                    resId = ResHelper.getStringRes(context, "wechat_client_inavailable");
                                    if (resId > 0) {
                                        showNotification(2000, context.getString(resId));
                                    }
                                } else if ("GooglePlusClientNotExistException".equals(className)) {
                                    resId = ResHelper.getStringRes(context, "google_plus_client_inavailable");
                                    if (resId > 0) {
                                        showNotification(2000, context.getString(resId));
                                    }
                                } else if ("QQClientNotExistException".equals(className)) {
                                    resId = ResHelper.getStringRes(context, "qq_client_inavailable");
                                    if (resId > 0) {
                                        showNotification(2000, context.getString(resId));
                                    }
                                } else if ("YixinClientNotExistException".equals(className)
                                        || "YixinTimelineNotSupportedException".equals(className)) {
                                    resId = ResHelper.getStringRes(context, "yixin_client_inavailable");
                                    if (resId > 0) {
                                        showNotification(2000, context.getString(resId));
                                    }
                                } else if ("KakaoTalkClientNotExistException".equals(className)) {
                                    resId = ResHelper.getStringRes(context, "kakaotalk_client_inavailable");
                                    if (resId > 0) {
                                        showNotification(2000, context.getString(resId));
                                    }
                                } else if ("KakaoStoryClientNotExistException".equals(className)) {
                                    resId = ResHelper.getStringRes(context, "kakaostory_client_inavailable");
                                    if (resId > 0) {
                                        showNotification(2000, context.getString(resId));
                                    }
                                } else if ("WhatsAppClientNotExistException".equals(className)) {
                                    resId = ResHelper.getStringRes(context, "whatsapp_client_inavailable");
                                    if (resId > 0) {
                                        showNotification(2000, context.getString(resId));
                                    }
                                } else {
                                    // Any error not matched above gets the generic share_failed
                                    // text.
                                    resId = ResHelper.getStringRes(context, "share_failed");
                                    if (resId > 0) {
                                        showNotification(2000, context.getString(resId));
                                    }
                                }
                            } break;
                        case 3:
                            {
                                resId = ResHelper.getStringRes(context, "share_canceled");
                                if (resId > 0) {
                                    showNotification(2000, context.getString(resId));
                                }
                            } break;
                        // An unknown arg1 is ignored and shows no notification.
                        default:
                            break;
                    }
                } break;
                case 2:
                    // The manager comes from showNotification's delayed message; a null obj is
                    // skipped.
                    NotificationManager m = (NotificationManager) msg.obj;
                    if (m != null) {
                        m.cancel(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts one notification on channel "notification_drabetro" and creates that channel before
     * each post. cancelTime is in milliseconds; a positive value schedules removal through
     * resultHandler, while zero or less leaves the notification until it is tapped or cleared.
     */
    private void showNotification(long cancelTime, String text) {
        try {
            Context app = context.getApplicationContext();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "notification_drabetro");
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannels.createNotificationChannel(nm, "notification_drabetro");

            // 分享结果通知使用的固定 id
            int id = Integer.MAX_VALUE / 13 + 1;
            // The fixed id works out to 2147483647 / 13 = 165191049, plus 1, which is 165191050.
            // Cancelling it first removes any earlier share-result notification, so only the
            // latest one shows.
            nm.cancel(id);

            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(app.getString(R.string.app_name));
            builder.setContentText(text);

            // The PendingIntent wraps an empty Intent. FLAG_IMMUTABLE meets the mutability flag
            // that newer Android versions require when creating PendingIntents.
            PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pi);
            Notification notification = builder.build();
            // Plain assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone, so
            // a tap dismisses the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            // Every caller in this class passes 2000, so each result notification is removed after
            // two seconds.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = nm;
                msg.arg1 = id;
                resultHandler.sendMessageDelayed(msg, cancelTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void shareWithPlatform(Platform plat, Platform.ShareParams sp, String shareTitleUrl, String shareImgUrl, String shareTitle, String shareContent) {
        if (plat == null) return;

        sp.setTitle(shareTitle);
        sp.setText(shareContent);
        sp.setTitleUrl(shareTitleUrl);
        if (TextUtils.isEmpty(TemplateManager.getBackiconUrl(context))) {
            if (TextUtils.isEmpty(shareImgUrl) || (!shareImgUrl.contains("http://")&&!shareImgUrl.contains("https://"))) {
                String imagePath = ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, context);
                sp.setImagePath(imagePath);
            } else {
                sp.setImageUrl(shareImgUrl);
            }
        } else {
            // Emptiness is tested with getBackiconUrl but the value set comes from getBackIcon.
            sp.setImageUrl(TemplateManager.getBackIcon(context));
        }
        // The link is set both as title URL and as URL, so platforms that read either field get
        // the same address.
        sp.setUrl(shareTitleUrl);

        // The callbacks only post messages; the notification work runs on resultHandler's thread.
        plat.setPlatformActionListener(new PlatformActionListener() {

            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();

                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 2;
                msg.arg2 = action;
                // The Throwable goes in obj because the error case of resultHandler reads its
                // class name.
                msg.obj = t;
                resultHandler.sendMessage(msg);

                ShareSDK.logDemoEvent(4, platform);
            }

            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                msg.arg2 = action;
                // On completion and cancel, obj holds the platform, which resultHandler does not
                // read.
                msg.obj = platform;
                resultHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = platform;
                resultHandler.sendMessage(msg);
            }
        });

        // share is called after the listener is attached, so the outcome of this share reaches
        // resultHandler.
        plat.share(sp);
    }

    public void shareToWechat(String shareTitleUrl, String shareImgUrl, String shareTitle, String shareContent) {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();

        // Wechat and Wechat Moments share as a web page; the QQ, QZone and Sina Weibo methods
        // leave the share type unset.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        shareWithPlatform(plat, sp, shareTitleUrl, shareImgUrl, shareTitle, shareContent);
    }

    public void shareToWechatMoments(String shareTitleUrl, String shareImgUrl, String shareTitle, String shareContent) {
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setShareType(Platform.SHARE_WEBPAGE);
        shareWithPlatform(plat, sp, shareTitleUrl, shareImgUrl, shareTitle, shareContent);
    }

    public void shareToQQ(String shareTitleUrl, String shareImgUrl, String shareTitle, String shareContent) {
        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Uses the default ShareParams share type, with content filled in by shareWithPlatform.
        shareWithPlatform(plat, sp, shareTitleUrl, shareImgUrl, shareTitle, shareContent);
    }

    public void shareToQZone(String shareTitleUrl, String shareImgUrl, String shareTitle, String shareContent) {
        Platform plat = ShareSDK.getPlatform(QZone.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        shareWithPlatform(plat, sp, shareTitleUrl, shareImgUrl, shareTitle, shareContent);
    }

    public void shareToSinaWeibo(String shareTitleUrl, String shareImgUrl, String shareTitle, String shareContent) {
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        shareWithPlatform(plat, sp, shareTitleUrl, shareImgUrl, shareTitle, shareContent);
    }

}
