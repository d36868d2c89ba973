/*
 * Hosts a mall web page in an ArticleWebView, picking the title and URL from the intent extras
 * productUrl, type and token. loadPage adds the token to the URL, loads it and registers JsBridge
 * under the name "jsBridge", through which the page can ask whether it runs in the client, close
 * the activity or start a payment from order JSON.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.api.ApiClient;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.PlayEntity;
import com.drabetro.cloud.utils.PayManager;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.google.gson.Gson;

public class MallActivity extends BaseActivity{
    private ArticleWebView webView;
    private String productUrl;
    /**
     * Selects the title and fallback URL: 0 and 1 are handled, and any other value leaves the
     * default title and an empty URL.
     */
    private int type;
    private String token;
    private static final String JS_INTERFACE_NAME = "jsBridge";

    @Override
    protected int getLayoutId() {
        return R.layout.aty_mall;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        productUrl = getIntent().getStringExtra("productUrl");
        type = getIntent().getIntExtra("type",0);
        token = getIntent().getStringExtra("token");
    }
    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        if (type == 0) {
            titleView.setTitle(R.string.product_mall_name);
        } else if (type == 1) {
            titleView.setTitle(R.string.integarl_mall_name);
        }
        webView = (ArticleWebView) findView(R.id.mall_content);
        webView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));

    }

    @Override
    protected void afterViewInit() {
        loadPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    private void loadPage() {
       String url = "";
        if (productUrl != null && !productUrl.equals("")) {
            // The token is appended with "&" or "?" depending on whether a query already exists,
            // e.g. "a/b?x=1" becomes "a/b?x=1&access_token=T".
            if (productUrl.contains("?")){
                url = productUrl+"&access_token="+token;
            }else {
                url = productUrl+"?access_token="+token;
            }
        } else {

            if (type == 0) {
                url = "https://203.0.113.10:9000/cum-usr/points/mall?rootid=100021&access_token="+token;
            } else if (type == 1) {
                url = "https://203.0.113.10:9000/cum-usr/points/mall?access_token="+token;
            }
        }
        // The URL passes through ApiClient.serverUrl before loading, and the JavaScript interface
        // is added after the load call.
        webView.loadWebUrl(ApiClient.serverUrl(url));
        webView.addJsInterface(new JsBridge(), JS_INTERFACE_NAME);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.release();
    }



    /**
     * Always returns true; JsBridge.isClient delegates here so the page can detect it runs inside
     * the client.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    public class JsBridge {

        @JavascriptInterface
        public boolean isClient() {
            return MallActivity.this.isClient();
        }

        @JavascriptInterface
        public void goBack() {
            finish();
        }
        @JavascriptInterface
        public void toPlay(String result) {
            // Requires code 200; the channel code selects PayManager.pay's first argument, 2 for
            // "ALIPAY_APP" and 1 for "WX_APP", and any other code does nothing, while a null
            // entity or other code shows the failure toast.
            PlayEntity entity = new Gson().fromJson(result, PlayEntity.class);
            if (entity != null && entity.getCode() == 200) {
                if ("ALIPAY_APP".equals(entity.getData().getChannelCode())){
                    PayManager.getInstance(MallActivity.this).pay(2, entity);
                }else if ("WX_APP".equals(entity.getData().getChannelCode())){
                    PayManager.getInstance(MallActivity.this).pay(1, entity);
                }
            }else {
                ToastUtils.show(MallActivity.this,"获取订单失败");
            }

        }
    }

}
