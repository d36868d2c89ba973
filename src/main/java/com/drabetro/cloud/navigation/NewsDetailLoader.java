package com.drabetro.cloud.navigation;

import android.app.Activity;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Loads the detail of a news item (its text, links and switches) for the detail screens.
 */
public class NewsDetailLoader {
    private static NewsDetailLoader instance;

    public interface NewsDetailLoadListener {
        void onLoaded(NewsDetailEntity detailEntity);

        void onError(String error);
    }

    public static synchronized NewsDetailLoader getInstance() {
        if (instance == null) {
            instance = new NewsDetailLoader();
        }
        return instance;
    }

    /**
     * Asks the server for the item's detail; the listener hears it, with the item's app id set,
     * or the failure's message.
     */
    public OpenCmsClient load(Activity activity, final NewItem item, final NewsDetailLoadListener listener) {
        return CTMediaCloudRequest.getInstance().requestNewsDetail(item.getContentid(), item.getSiteid(), NewsDetailEntity.class,
                new CmsSubscriber<NewsDetailEntity>(activity) {
                    @Override
                    public void onSuccess(NewsDetailEntity detailEntity) {
                        detailEntity.appId = item.getAppid();
                        listener.onLoaded(detailEntity);
                    }

                    @Override
                    public void onFailure(String message) {
                        listener.onError(message);
                    }
                });
    }
}
