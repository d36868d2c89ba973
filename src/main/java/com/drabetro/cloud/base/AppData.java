/*
 * Keeps one shared instance that stores the server's start and splash configuration, the channel
 * order and the cached feed lists as fastjson strings in a single private preferences file, and
 * keeps two in-memory maps for the screen on show. Each setter serializes its value under a fixed
 * key, or under a key plus channel id for feeds. Each getter parses the stored string again, so
 * every call returns a new object. A getter returns null when nothing was stored.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data the app keeps between screens: the start configuration and the splash configuration the
 * server gave, the user's order of the report channels and the cached youliao feeds (as JSON in
 * the app's preferences), and the audio players of the screen on show.
 */
public class AppData {
    private static final String PREFS = "app_data";
    private static final String START = "startEntity";
    private static final String SPLASH_START = "splashStartEntity";
    private static final String BROKE_MENU = "brokeMenu";
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AppData instance;

    /**
     * These two maps live only in memory and are never written to preferences, so they are empty
     * again after the process restarts.
     */
    private final Map<String, Object> playerMap = new HashMap<>();
    private final Map<String, Object> brokeDetailAudioViewMap = new HashMap<>();

    /**
     * Synchronized so two threads calling this together cannot create two instances with separate
     * maps.
     */
    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    public StartEntity getStartEntity(Context context) {
        return read(context, START, StartEntity.class);
    }

    public void setStartEntity(Context context, StartEntity entity) {
        write(context, START, entity);
    }

    public SplashStartEntity getSplashStartEntity(Context context) {
        return read(context, SPLASH_START, SplashStartEntity.class);
    }

    public void setSplashStartEntity(Context context, SplashStartEntity entity) {
        write(context, SPLASH_START, entity);
    }

    /**
     * Returns null, not an empty list, when no order was ever saved.
     */
    public List<BrokeMenuEntity.BrokeMenuItem> getBrokeMenu(Context context) {
        BrokeMenuEntity menu = read(context, BROKE_MENU, BrokeMenuEntity.class);
        return menu == null ? null : menu.getList();
    }

    public void setBrokeMenu(Context context, List<BrokeMenuEntity.BrokeMenuItem> list) {
        BrokeMenuEntity menu = new BrokeMenuEntity();
        menu.setList(list);
        write(context, BROKE_MENU, menu);
    }

    /**
     * @param key which part of the channel's feed: youliaoSlideData, youliaoTopData or
     *            youliaoListData
     */
    public ArrayList<NNFNewsInfo> getYouliaoData(Context context, String menuId, String key) {
        // The stored key joins the part name and the channel id, e.g. key "youliaoListData" with
        // menuId "12" reads "youliaoListData12".
        String json = prefs(context).getString(key + menuId, null);
        return TextUtils.isEmpty(json) ? null : new ArrayList<>(JSON.parseArray(json, NNFNewsInfo.class));
    }

    public void setYouliaoData(Context context, String menuId, List<NNFNewsInfo> list, String key) {
        write(context, key + menuId, list);
    }

    public Map<String, Object> getPlayerMap() {
        return playerMap;
    }

    public Map<String, Object> getBrokeDetailAudioViewMap() {
        return brokeDetailAudioViewMap;
    }

    public void clearPlayerMap() {
        playerMap.clear();
    }

    public void clearBrokeDetailAudioViewMap() {
        brokeDetailAudioViewMap.clear();
    }

    private <T> T read(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        // An empty string counts as nothing stored and gives null instead of a parse error.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, type);
    }

    private void write(Context context, String key, Object value) {
        // A null value removes the key, so a later read returns null. The apply call writes to
        // disk in the background, but a read straight after already sees the new value.
        prefs(context).edit().putString(key, value == null ? null : JSON.toJSONString(value)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
