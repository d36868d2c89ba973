/*
 * Static helpers for collects: they build JSON payloads, send them to the server through
 * CTMediaCloudRequest, and clear the local "collects" table. uploadLocalCollects reads the stored
 * rows on a background thread and hands them to uploadCollects. That method deletes the local
 * table only after the server reports success, so a failed upload leaves the rows in place. The
 * remaining methods forward their arguments to CTMediaCloudRequest, and results arrive through the
 * subscriber the caller passes in.
 */
package com.drabetro.cloud.navigation;

import android.content.Context;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.database.CollectsTableListener;
import com.drabetro.cloud.database.DatabaseHelper;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.CollectedNum;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

public class CollectManager {

    public static void clearCollects(Context context) {
        DatabaseHelper.getInstance(context).deleteAll(new CollectsTableListener(context), "collects");
    }

    /**
     * Wrapping the single item in "[...]" sends the same JSON array shape that uploadCollects
     * sends for a list. A null item returns without touching the subscriber, and a serialization
     * error is printed and swallowed.
     */
    public static void addCollect(final Context context, final NewItem item, rx.Subscriber subscriber) {
        if (item == null)
            return;
        try {
            String json = "[" + FastJsonTools.createJsonString(item) + "]";
            addCollectData2(context, json, subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadLocalCollects(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty where clause with no arguments reads every row of "collects"; the query
                // runs on the new thread, not the caller's.
                List<CollectData> collectDatas = DatabaseHelper.getInstance(context).query(new CollectsTableListener(context), CollectData.class, "collects", "", new String[]{});
                uploadCollects(context, collectDatas);
            }
        }).start();
    }

    public static void uploadCollects(final Context context, List<CollectData> collectDatas) {
        if (collectDatas == null)
            return;
        for (CollectData data : collectDatas) {
            // Rows whose siteid is empty or "0" get sharesiteid "10001" before serialization, and
            // siteid itself is left as it was.
            if (StringUtils.isEmpty(data.getSiteid()) || "0".equals(data.getSiteid())) {
                data.setSharesiteid("10001");
            }
        }
        // On success the whole local table is cleared through clearCollects. Failure does nothing,
        // so the rows stay for a later call.
        CmsBackgroundSubscriber subscriber = new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object o) {
                clearCollects(context);
            }

            @Override
            public void onFailure(String msg) {

            }
        };
        try {
            String json = FastJsonTools.createJsonString(collectDatas);
            addCollectData2(context, json, subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the current member id from AccountUtils to the JSON before sending.
     */
    public static void addCollectData2(Context context, String json,rx.Subscriber subscriber) {
        CTMediaCloudRequest.getInstance().addCollectData(json,AccountUtils.getMemberId(context),subscriber);
    }

    public static void cancelCollected2(String siteId, String contentId, int modelId,String url, String userId, rx.Subscriber subscriber) {
         CTMediaCloudRequest.getInstance().cancelCollected(siteId,contentId,modelId,url,userId,subscriber);
    }
    /**
     *  我的收藏
     */
    public static void getMyCollections(String userId, int modelId, int pageIndex, CmsSubscriber<NewsItemEntity> subscriber){
        CTMediaCloudRequest.getInstance().myCollections(userId, modelId, pageIndex, NewsItemEntity.class, subscriber);
    }
    /**
     * 是否收藏了
     */
    public static void isCollected2(String siteId, String contentId, int modelId,String url, String userId, rx.Subscriber<Collection> subscriber) {
        CTMediaCloudRequest.getInstance().isCollected(siteId,contentId,modelId,url,userId,Collection.class,subscriber);
    }

    public static void getCollectedNum2(String contentid,rx.Subscriber<CollectedNum> subscriber) {
        CTMediaCloudRequest.getInstance().getCollectedNum(contentid, CollectedNum.class,subscriber);
    }

}
