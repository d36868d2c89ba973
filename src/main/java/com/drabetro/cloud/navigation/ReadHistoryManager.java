package com.drabetro.cloud.navigation;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * The ids of the news read in a menu, kept in the preferences under the menu's id.
 */
public class ReadHistoryManager {
    private static final String PREFS = "read_history";

    public static void saveReadHistory(Context context, ArrayList<String> readIds, int menuId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(String.valueOf(menuId), JSON.toJSONString(readIds)).apply();
    }

    public static ArrayList<String> getReadHistory(Context context, int menuId) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(String.valueOf(menuId), null);
        return json == null ? new ArrayList<String>() : new ArrayList<>(JSON.parseArray(json, String.class));
    }
}
