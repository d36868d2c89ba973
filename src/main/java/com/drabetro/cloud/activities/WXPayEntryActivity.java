/*
 * Receives result callbacks from the WeChat open SDK. Each incoming intent, from onCreate or
 * onNewIntent, goes to the API's handleIntent, which calls back onReq or onResp. onResp reports
 * the result code to the ListenerDispatcher singleton and then closes the activity.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabetro.cloud.utils.ListenerDispatcher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private String appId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXPayEntryActivity", "WX code:------>" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //成功后回调
                ListenerDispatcher.getInstance(this).notifyFirst();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消后回调
                ListenerDispatcher.getInstance(this).notifySecond();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                //错误后回调
                ListenerDispatcher.getInstance(this).notifyThird();
                break;
            // Any other code, such as ERR_AUTH_DENIED, notifies no listener.
            default:
                break;
        }
        // The activity finishes for every code, including the ones not handled above.
        finish();
    }

}
