package com.drabetro.cloud.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads images into views with Universal Image Loader.
 */
public class ImageUtils {

    public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * As above, with defaultImage shown while loading and for a missing or failed image.
     */
    public static void displayImage(Context context, String url, ImageView view, int defaultImage,
                                    DisplayImageOptions options) {
        displayImage(url, view, new DisplayImageOptions.Builder().cloneFrom(options).showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).build());
    }

    public static void loadImage(Context context, String url, ImageView view, int defaultImage,
                                 DisplayImageOptions options) {
        displayImage(context, url, view, defaultImage, options);
    }
}
