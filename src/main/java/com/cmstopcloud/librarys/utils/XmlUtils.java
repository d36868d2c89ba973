/*
 * Wraps one private shared-preferences file in a single instance per application, with typed save,
 * read and remove calls. Every write goes through apply, so the call returns before the disk write
 * ends, while reads in the same process already see the new value.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings kept in one shared-preferences file. A key is read with the getter of the
 * type it was saved with.
 */
public class XmlUtils {

    private static final String FILE_NAME = "app_settings";
    private static XmlUtils instance;
    /**
     * Holds the application context, which getInstance compares to decide whether the cached
     * instance still fits.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private XmlUtils(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (as in each test) gets a new one.
     */
    public static synchronized XmlUtils getInstance(Context context) {
        // Using the application context means the static instance keeps no activity alive, and
        // every caller in one app presents the same context to the comparison below.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new XmlUtils(app);
        }
        return instance;
    }

    public void saveKey(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveKey(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveKey(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void saveKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getKeyStringValue(String key, String defValue) {
        // A key saved under another type throws ClassCastException instead of giving defValue.
        return preferences.getString(key, defValue);
    }

    public int getKeyIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getKeyLongValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getKeyBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void removeKey(String key) {
        // Removing a key that is not there changes nothing.
        preferences.edit().remove(key).apply();
    }
}
