/*
 * Web fragment that listens on the default EventBus for login results while it is alive. After a
 * successful login it reloads its base link, adding the member id, a start module flag and the
 * page currently shown as an encoded redirect.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.Params;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuiBaLinkFragment extends WebFragment {
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // initData from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy means no login event reaches this fragment once
        // teardown starts.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * MAIN delivers the event on the UI thread, which afterLogin needs because it reads and loads
     * the web view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginAccountEntity entity) {
        afterLogin(entity);
    }

    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            String url = linkUrl;
            Params params = new Params();
            params.put("modules", "start:1");
            params.put("memberid", AccountUtils.getMemberId(currentActivity));
            // The redirect is the page shown at login time, URL-encoded so that its own ? and &
            // characters are not read as part of the outer query string.
            params.put("redirect", URLEncoder.encode(webView.getUrl()));
            CTMediaCloudRequest.getInstance().createParams(params, false);
            url = StringUtils.getUrlWithQueryString(url, params.getUrlParams());
            webView.loadPage(url);
        }
    }
}
