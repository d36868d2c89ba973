/*
 * Loads the image at url into the given ImageView through Glide, with the request tied to the
 * context's lifecycle.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader2 {
    public static void load(Context context, String url, ImageView headerImg) {
        Glide.with(context).load(url).into(headerImg);
    }
}
