package com.drabetro.cloud.helper;

import android.app.Activity;
import android.content.Context;

import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.WrapNewsInfo;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads the pages of a menu's news stream, and turns the youliao feed's items into news items.
 */
public class NewsDataManager {
    private static NewsDataManager instance;
    /**
     * The requests still running, with the screen that asked for each.
     */
    private final Map<OpenCmsClient, Context> requests = new HashMap<>();

    public interface Callback {
        void onSuccess(MenuListEntity entity);

        void onFailure(String errStr);
    }

    public static synchronized NewsDataManager getInstance() {
        if (instance == null) {
            instance = new NewsDataManager();
        }
        return instance;
    }

    /**
     * Asks the server for page of the menu's news (its slides come with the first page).
     */
    public void requestNewsList(Context context, MenuChildEntity menuChild, int page, int pageSize, final Callback callback) {
        final OpenCmsClient[] request = new OpenCmsClient[1];
        request[0] = CTMediaCloudRequest.getInstance().requestNewsListData(String.valueOf(menuChild.getMenuid()), page, pageSize,
                String.valueOf(menuChild.getSiteid()), menuChild.getSlider() == null ? null : String.valueOf(menuChild.getSlider().getId()),
                menuChild.getContent() == null ? null : String.valueOf(menuChild.getContent().getId()),
                AccountUtils.getMemberId(context), LocationUtils.getInstance().getAreas(), MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(context) {
                    @Override
                    public void onSuccess(MenuListEntity entity) {
                        requests.remove(request[0]);
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String message) {
                        requests.remove(request[0]);
                        callback.onFailure(message);
                    }
                });
        requests.put(request[0], context);
    }

    /**
     * Cancels the requests of the screens that are closing; those of the other screens go on.
     */
    public void release() {
        for (Iterator<Map.Entry<OpenCmsClient, Context>> it = requests.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<OpenCmsClient, Context> request = it.next();
            if (!(request.getValue() instanceof Activity) || ((Activity) request.getValue()).isFinishing()) {
                request.getKey().cancelRequests();
                it.remove();
            }
        }
    }

    /**
     * The youliao feed's menus, whose news is recommended to the reader.
     */
    public boolean isRecommendType(String type) {
        return "youliao".equals(type);
    }

    public NewItem toNewItem(NNFNewsInfo info, boolean onTop) {
        NewItem item = toSlideNewItem(info);
        item.setOntop(onTop ? 1 : 0);
        return item;
    }

    public NewItem toSlideNewItem(NNFNewsInfo info) {
        NewItem item = new NewItem();
        item.setNnfNewsInfo(info);
        return item;
    }

    public List<WrapNewsInfo> wrapNewsInfoList(List<NNFNewsInfo> infos) {
        List<WrapNewsInfo> wraps = new ArrayList<>();
        for (NNFNewsInfo info : infos) {
            wraps.add(new WrapNewsInfo(info, false));
        }
        return wraps;
    }

    /**
     * Marks the feed's news from first to last (list indexes, clipped to the list) as seen.
     */
    public void trackVisibleNews(List<WrapNewsInfo> wraps, int first, int last) {
        for (int i = Math.max(0, first); i <= last && i < wraps.size(); i++) {
            wraps.get(i).isExplosured = true;
        }
    }
}
