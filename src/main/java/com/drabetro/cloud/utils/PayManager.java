/*
 * Starts WeChat or Alipay payments and reports Alipay results to ListenerDispatcher. getInstance
 * must be called with an Activity context before pay, because it stores that context and its
 * Activity cast in static fields. Both payment paths and the toasts use those fields. pay(1, …)
 * sends a WeChat PayReq built from the order fields in PlayEntity. pay(2, …) runs Alipay's
 * blocking payV2 on a new thread and posts the result map to payHandler as message 1001.
 * payHandler then shows a toast and calls notifyFirst, notifyThird or notifySecond.
 */
package com.drabetro.cloud.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.drabetro.cloud.entities.PlayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayManager {
    private static Context context;
    private static Activity activity;
    private static String TAG = "n";
    private static PayManager instance;
    @SuppressLint("HandlerLeak")
    private static Handler payHandler = new Handler() {
        public void handleMessage(Message paramMessage) {
            if (paramMessage.what == 1001) {
                PayResult payResult = new PayResult((Map) paramMessage.obj);
                payResult.getResult();
                String s = payResult.getResultStatus();
                // Only status 9000 counts as success and only 6001 as cancel. Any other status,
                // null included, is reported as failure.
                if (TextUtils.equals(s, "9000")) {
                    showToast("支付成功");
                    ListenerDispatcher.getInstance(context).notifyFirst();
                    return;
                }
                if (TextUtils.equals(s, "6001")) {
                    showToast("取消");
                    ListenerDispatcher.getInstance(context).notifyThird();
                    return;
                }
                showToast("支付失败");
                ListenerDispatcher.getInstance(context).notifySecond();
            }
        }
    };

    private PayManager() {

    }
    public static PayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayManager();
        }
        // The stored context is replaced on every call, so later payments and toasts use the last
        // caller's context. A non-Activity context makes the cast throw ClassCastException.
        PayManager.context = context;
        PayManager.activity = (Activity) PayManager.context;
        return instance;
    }

    public void pay(int paramInt, PlayEntity playEntity) {
        // Values other than 1 and 2 do nothing.
        switch (paramInt) {
            case 1:
                payWechat(playEntity);
                break;
            case 2:
                payAlipay(playEntity);
                break;
        }
    }
    private static void payWechat(final PlayEntity playEntity) {
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        msgApi.registerApp(appId);
        PayReq request = new PayReq();

        // Every request field except packageValue comes from the order data. The WeChat result
        // does not pass through payHandler.
        request.appId = playEntity.getData().getAppid();
        request.partnerId = playEntity.getData().getPartnerid();
        request.prepayId = playEntity.getData().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = playEntity.getData().getNoncestr();
        request.timeStamp = playEntity.getData().getTimestamp();
        request.sign = playEntity.getData().getSign();
        // sendReq's boolean only says whether the request was handed to WeChat; it is logged and
        // not acted on.
        boolean sent=msgApi.sendReq(request);
        Log.e("wxapi", sent + "");
    }


    private static void payAlipay(final PlayEntity playEntity) {
        final String orderStr=playEntity.getData().getOrderStr();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the user finishes in the Alipay interface, which is why it
                // runs on payThread; true asks it to show a loading indicator.
                Map<String, String> result = alipay.payV2(orderStr, true);
                Message msg = new Message();
                msg.what = 1001;
                // The result map travels as msg.obj, and handleMessage wraps it in PayResult.
                msg.obj = result;
                payHandler.sendMessage(msg);
                Log.i(TAG, "aliresult--->"+result);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private static void showToast(String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
}
