/*
 * Starts Alipay and WeChat payments. For Alipay, the signature is appended to the order string as
 * &sign=..., and the payment runs on a new thread. The raw result string comes back to the
 * caller's handler. For WeChat, a PayReq is built from the order's prepay id and signature with
 * the app id from SecretKeys and sent through the SDK, and nothing is returned here.
 */
package com.evvifen.student.utils.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.evvifen.student.paycenter.paycenter.PayOrder;
import com.evvifen.student.utils.SecretKeys;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 调起支付宝、微信支付。支付宝的结果字符串以 what=1 的消息交给 handler；微信的结果由
 * "wechat_pay_cast_action" 本地广播送回。
 */
public class WxPayHelper {

    /**
     * PayTask blocks until the cashier closes, so it runs off the main thread.
     */
    public static void payWithAlipay(final Activity activity, final String orderInfoString,
                                     final String orderInfoSign, final Handler handler) {
        // A fresh thread is started on every call. The result message is posted from that thread,
        // so it is handled on the looper the handler belongs to.
        new Thread(new AlipayRunnable(activity, orderInfoString + "&sign=" + orderInfoSign, handler)).start();
    }

    public static boolean isWxInstalled(Context context) {
        return createWxApi(context).isWXAppInstalled();
    }

    public static void payWithWx(Activity activity, PayOrder payOrder) {
        IWXAPI api = createWxApi(activity);
        // The app id is registered on every payment before sendReq, whether or not isWxInstalled
        // ran first.
        api.registerApp(SecretKeys.getWeixinAppId());
        PayReq req = new PayReq();
        req.appId = SecretKeys.getWeixinAppId();
        req.prepayId = payOrder.getResult().getPrepay_id();
        req.packageValue = "Sign=WXPay";
        req.sign = payOrder.getResult().getSign();
        api.sendReq(req);
    }

    private static IWXAPI createWxApi(Context context) {
        // Passing the application context keeps the API object from holding the activity. The true
        // argument turns on the SDK's signature check.
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), SecretKeys.getWeixinAppId(), true);
    }

    static class AlipayRunnable implements Runnable {
        final Activity activity;
        final String payInfo;
        final Handler handler;

        AlipayRunnable(Activity activity, String payInfo, Handler handler) {
            this.activity = activity;
            this.payInfo = payInfo;
            this.handler = handler;
        }

        @Override
        public void run() {
            // pay blocks until the user leaves the cashier, and true asks the SDK to show its
            // loading indicator meanwhile.
            String result = new PayTask(activity).pay(payInfo, true);
            // The result string travels in the message's obj field with what set to 1.
            handler.sendMessage(handler.obtainMessage(1, result));
        }
    }
}
