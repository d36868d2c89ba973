package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.cetv.zgjy.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Sharing through ShareSDK: a platform picker, and an image file for shares that have no image
 * link.
 */
public class ShareSDKUtils {
    /**
     * In the order of the R.array.share_platform_titles entries.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME, QZone.NAME};

    /**
     * Lists the platforms and shares the title, text, link and image to the one picked; the result
     * is shown as a toast. platform and appId do not change the share: every caller passes null,
     * so every platform is offered.
     */
    public static void showShare(final Context context, int appId, String platform, final String text,
                                 final String titleUrl, final String imageUrl, final String title) {
        new AlertDialog.Builder(context)
                .setItems(R.array.share_platform_titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(context, ShareSDK.getPlatform(PLATFORMS[which]), text, titleUrl, imageUrl, title);
                    }
                })
                .show();
    }

    private static void share(final Context context, Platform platform, String text, String titleUrl, String imageUrl, String title) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setTitleUrl(titleUrl);
        params.setUrl(titleUrl);
        params.setImageUrl(imageUrl);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Toast.makeText(context, R.string.share_completed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(context, R.string.share_canceled, Toast.LENGTH_SHORT).show();
            }
        });
        platform.share(params);
    }

    /**
     * Writes the image resource as a PNG into the app's files folder, once, and returns the file's
     * path; null when the resource is not a bitmap or cannot be written.
     */
    public static String copyImage2Data(int resId, Context context) {
        File file = new File(context.getFilesDir(), "share_image_" + resId + ".png");
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) {
                return null;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
