package com.drabetro.cloud.database;

import android.content.Context;

import com.cmstopcloud.librarys.database.TableListener;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ZanData;

/**
 * Tables of what the user keeps on the device: favourites waiting for upload (collects), likes
 * (zans) and the browse history (newsItemTable, one row per content id and app id).
 */
public class CollectsTableListener<T> implements TableListener<T> {

    public CollectsTableListener(Context context) {
    }

    @Override
    public String getTableName(Class<?> type) {
        if (type == CollectData.class) {
            return "collects";
        }
        if (type == ZanData.class) {
            return "zans";
        }
        if (NewItem.class.isAssignableFrom(type)) {
            return "newsItemTable";
        }
        throw new IllegalArgumentException("no table for " + type.getName());
    }

    @Override
    public String getKeyColumn(Class<?> type) {
        return NewItem.class.isAssignableFrom(type) ? "contentid_appid" : "contentid";
    }
}
