package com.drabetro.cloud;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.navigation.AppForegroundMonitor;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's start: the image loader, the sharing SDK, the foreground monitor, and the start
 * configuration fetched from the server into AppData (and posted on the EventBus once stored).
 */
public class CloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        MobSDK.init(this);
        registerActivityLifecycleCallbacks(AppForegroundMonitor.getInstance().getLifecycleCallbacks());
        loadStartData();
    }

    /**
     * The start call's data holds both parts that AppData keeps, the start configuration and the
     * splash configuration; each is read into its entity.
     */
    public void loadStartData() {
        CTMediaCloudRequest.getInstance().requestStartData(JSONObject.class, new CmsSubscriber<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject data) {
                StartEntity startEntity = data.toJavaObject(StartEntity.class);
                AppData.getInstance().setStartEntity(CloudApplication.this, startEntity);
                AppData.getInstance().setSplashStartEntity(CloudApplication.this, data.toJavaObject(SplashStartEntity.class));
                // A home screen that opened before the configuration was stored builds its tabs now.
                EventBus.getDefault().post(startEntity);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.log("start", "start configuration: " + message);
            }
        });
    }
}
