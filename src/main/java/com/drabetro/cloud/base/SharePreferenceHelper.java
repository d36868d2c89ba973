package com.drabetro.cloud.base;

import android.content.Context;

/**
 * User settings kept in the app's preferences.
 */
public class SharePreferenceHelper {
    private static final String PREFS = "settings";
    private static final String NEWS_DETAIL_FONT_SIZE = "newsDetailFontSize";

    /**
     * @return the article font size, 0 (small) to 3 (huge); 1 until the user picks one
     */
    public static int getNewsDetailFontSize(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(NEWS_DETAIL_FONT_SIZE, 1);
    }

    public static void setNewsDetailFontSize(Context context, int size) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(NEWS_DETAIL_FONT_SIZE, size).apply();
    }
}
