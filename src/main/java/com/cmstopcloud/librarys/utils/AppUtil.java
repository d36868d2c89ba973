/*
 * Marks news lists as read against the stored read ids, tells whether the device is online and
 * whether that link is Wi-Fi, reads an asset file as UTF-8 text and looks up the status bar
 * height. Each read-mark method loads the whole id set from ReadedDao once per call and then tests
 * every item against it. These methods only ever raise an item's flag to 1 and never set it back
 * to 0.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabetro.cloud.database.ReadedDao;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

/**
 * Device and read-mark helpers.
 */
public class AppUtil {

    /**
     * Flags the items whose content id has a read mark (isReaded 1).
     *
     * @return the same list
     */
    public static <T extends NewItem> List<T> setReadedProperty(Context context, List<T> items) {
        // A null list comes back as null, so a caller can pass a failed load straight through.
        if (items == null) {
            return null;
        }
        Set<String> readed = ReadedDao.getReadedIds(context);
        for (T item : items) {
            if (readed.contains(item.getContentid())) {
                item.setIsReaded(1);
            }
        }
        return items;
    }

    public static List<ImportantNews> setReadedProperty1(Context context, List<ImportantNews> items) {
        // Hands the list to the generic method, which compiles only because ImportantNews is a
        // NewItem.
        return setReadedProperty(context, items);
    }

    /**
     * Flags the official-account items read; their read marks are "PLATFORM" + content id.
     */
    public static List<PlatformItem> setPlatformReadedProperty(Context context, List<PlatformItem> items) {
        if (items == null) {
            return null;
        }
        Set<String> readed = ReadedDao.getReadedIds(context);
        for (PlatformItem item : items) {
            // Unlike news items, the platform read mark carries a prefix: an item with content id
            // 42 matches the stored id PLATFORM42.
            if (readed.contains("PLATFORM" + item.getContentId())) {
                item.setIsReaded(1);
            }
        }
        return items;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only a connected network counts, so one that is still connecting reads as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Mobile data or any other link type gives false even when it is connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give null, which both callers
        // treat as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * @return the text of the asset file, "" when it cannot be read
     */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Always decoded as UTF-8; a missing asset ends in the catch and gives the empty
            // string.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Identifier 0 means the platform defines no such dimension, so the height is then 0 px.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
