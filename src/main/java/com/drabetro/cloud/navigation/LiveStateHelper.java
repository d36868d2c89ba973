/*
 * Keeps two pieces of live-page state on the device as JSON strings through XmlUtils: a map from
 * message id to liked flag, and a list of audio URLs already played. Each save/get pair builds its
 * key with the same helper, so a get finds only what the matching save wrote with equal arguments.
 * The liked key also carries the member and the live id, so different members and lives never
 * share flags.
 */
package com.drabetro.cloud.navigation;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps a live's state on the device: the messages a member liked (by message id, per member,
 * live and category) and the audio URLs already played (per app key and category).
 */
public class LiveStateHelper {

    private static String likedKey(String appKey, String memberId, String cateId, int liveId) {
        // For example, app key "a", member "7", category "3" and live 12 give
        // "live_liked_a_7_3_12"; a null part is joined as the text "null".
        return "live_liked_" + appKey + "_" + memberId + "_" + cateId + "_" + liveId;
    }

    private static String playedKey(String appKey, String cateId) {
        return "live_played_" + appKey + "_" + cateId;
    }

    public static void saveLikedMap(Context context, String appKey, String memberId, String cateId, int liveId, HashMap<Integer, Boolean> likedMap) {
        XmlUtils.getInstance(context).saveKey(likedKey(appKey, memberId, cateId, liveId), JSON.toJSONString(likedMap));
    }

    public static HashMap<Integer, Boolean> getLikedMap(Context context, String appKey, String memberId, String cateId, int liveId) {
        String json = XmlUtils.getInstance(context).getKeyStringValue(likedKey(appKey, memberId, cateId, liveId), "");
        // A key never saved reads as the empty default, so the caller gets a new empty map rather
        // than null.
        return StringUtils.isEmpty(json) ? new HashMap<Integer, Boolean>() : JSON.parseObject(json, new TypeReference<HashMap<Integer, Boolean>>() {
        });
    }

    public static void savePlayedUrls(Context context, String appKey, String cateId, ArrayList<String> playedUrls) {
        XmlUtils.getInstance(context).saveKey(playedKey(appKey, cateId), JSON.toJSONString(playedUrls));
    }

    public static ArrayList<String> getPlayedUrls(Context context, String appKey, String cateId) {
        String json = XmlUtils.getInstance(context).getKeyStringValue(playedKey(appKey, cateId), "");
        return StringUtils.isEmpty(json) ? new ArrayList<String>() : new ArrayList<>(JSON.parseArray(json, String.class));
    }
}
