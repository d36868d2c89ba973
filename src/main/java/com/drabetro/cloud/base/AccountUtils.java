/*
 * Stores the signed-in account as a fastjson string in a private preferences file and reads it
 * back on every call, so each getter parses the JSON afresh. Member and account ids fall back to
 * "" when no account or no id is stored. isLogin is true only for a non-empty member id.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.entities.AccountEntity;

/**
 * The signed-in member, kept as JSON in the app's preferences. Ids read "" when nobody is
 * signed in.
 */
public class AccountUtils {
    private static final String PREFS = "account";
    private static final String KEY = "accountEntity";

    public static AccountEntity getAccountEntity(Context context) {
        String json = prefs(context).getString(KEY, null);
        // A missing or empty string means nobody is signed in, and null is returned without
        // parsing.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, AccountEntity.class);
    }

    /**
     * A null entity signs the member out.
     */
    public static void setAccountEntity(Context context, AccountEntity entity) {
        // Putting a null string removes the key, so getAccountEntity then returns null and the ids
        // read "".
        prefs(context).edit().putString(KEY, entity == null ? null : JSON.toJSONString(entity)).apply();
    }

    public static String getMemberId(Context context) {
        AccountEntity entity = getAccountEntity(context);
        return entity == null || entity.getMemberid() == null ? "" : entity.getMemberid();
    }

    public static String getAccountId(Context context) {
        AccountEntity entity = getAccountEntity(context);
        return entity == null || entity.getAccountId() == null ? "" : entity.getAccountId();
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getMemberId(context));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
