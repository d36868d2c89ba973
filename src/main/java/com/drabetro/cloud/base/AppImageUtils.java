package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Image helpers: list pictures and video thumbnails.
 */
public class AppImageUtils {

    /**
     * Shows the picture at url, or the failRes image when there is none or it cannot be loaded.
     */
    public static void setNewsItemImage(Context context, String url, final ImageView imageView, DisplayImageOptions options, final int failRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(failRes);
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageView.setImageResource(failRes);
            }
        });
    }

    /**
     * @return the first frame of the video at path, scaled to width x height, or null if it cannot
     * be read
     */
    public static Bitmap getVideoBitmap(String path, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, width, height);
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * @return the bitmap as a JPEG in Base64, without line breaks
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
