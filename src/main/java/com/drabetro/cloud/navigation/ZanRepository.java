/*
 * Checks whether a "zans" row exists, either by content id (optionally narrowed by site id) or by
 * url, through DatabaseHelper.exists with parameterized where clauses; the caller supplies the
 * TableListener.
 */
package com.drabetro.cloud.navigation;

import android.content.Context;

import com.drabetro.cloud.database.DatabaseHelper;
import com.drabetro.cloud.entities.ZanData;
import com.cmstopcloud.librarys.database.TableListener;
import com.cmstopcloud.librarys.utils.StringUtils;

public class ZanRepository {

    public static boolean isZanedByContent(Context context, TableListener<ZanData> listener, String contentid, String siteId) {
        // An empty siteId drops the siteid condition, so contentid "12" with siteId "" matches a
        // row from any site. In each branch the argument array has as many entries as the clause
        // has "?".
        String whereSql = StringUtils.isEmpty(siteId) ? " where contentid = ?" : " where contentid = ? and siteid = ?";
        String[] selectionArgs = StringUtils.isEmpty(siteId) ? new String[]{contentid} : new String[]{contentid, siteId};
        return DatabaseHelper.getInstance(context).exists(listener, ZanData.class, "zans", whereSql, selectionArgs);
    }

    public static boolean isZanedByUrl(Context context, TableListener<ZanData> listener, String url) {
        String whereSql = " where url = ?";
        String[] selectionArgs = new String[]{url};
        return DatabaseHelper.getInstance(context).exists(listener, ZanData.class, "zans", whereSql, selectionArgs);
    }
}
