package com.drabetro.cloud.base;

import cn.cetv.zgjy.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader options: cached in memory and on disk, with a placeholder while loading and when
 * loading fails.
 */
public class ImageOptionsUtils {
    /**
     * List type of avatars.
     */
    private static final int AVATAR = 16;

    /**
     * @param type what the image is: 16 an avatar, any other value a picture of the list
     */
    public static DisplayImageOptions getListOptions(int type) {
        return build(type == AVATAR ? R.drawable.base_default_avatar : R.drawable.base_default_image);
    }

    public static DisplayImageOptions getHeadOptions() {
        return build(R.drawable.base_default_avatar);
    }

    public static DisplayImageOptions getCommentIconOptions() {
        return build(R.drawable.base_default_avatar);
    }

    private static DisplayImageOptions build(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
