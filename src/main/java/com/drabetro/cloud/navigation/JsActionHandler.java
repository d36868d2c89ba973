package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.NewsDetailBottomViewOld;
import com.drabetro.cloud.webview.CmsWebView;

import java.util.Arrays;
import java.util.List;

/**
 * The links a detail page opens to ask its screen for an action: "action://share", "digg",
 * "collect", "comment", "video/<contentid>" and "audio/<contentid>" are the callback's types 1 to
 * 6; any other web link opens in LinkActivity.
 */
public class JsActionHandler {
    private static final String SCHEME = "action://";
    private static final List<String> ACTIONS = Arrays.asList("share", "digg", "collect", "comment", "video", "audio");

    public interface JsActionCallback {
        void onAction(int type, String val);
    }

    public static void handle(Activity activity, NewItem item, String url, JsActionCallback callback) {
        if (url.startsWith(SCHEME)) {
            String[] action = url.substring(SCHEME.length()).split("/", 2);
            int type = ACTIONS.indexOf(action[0]) + 1;
            if (type > 0) {
                callback.onAction(type, action.length > 1 ? action[1] : "");
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(activity, LinkActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("pageSource", item.getPageSource());
            activity.startActivity(intent);
        }
    }

    /**
     * Lets the page's script reach the screen (MediaClient.isClient()) and shows the page the
     * bar's like and collect state.
     */
    public static void bindWebView(Activity activity, NewItem item, CmsWebView view, NewsDetailBottomViewOld bottomView) {
        view.addJsInterface(activity, "MediaClient");
        if (bottomView.isZanned()) {
            view.loadJs("javascript:praised()");
        }
        if (bottomView.isCollected()) {
            view.loadJs("javascript:collected()");
        }
    }
}
