// Stand-in for the WeChat open SDK (a sign-in service that is not rebuilt). A sign-in request is
// answered as the user cancelling it: the answer reaches the app the way WeChat's answers do, as the
// app's "wechat_auth_cast_action" local broadcast without a code.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("wechat_auth_cast_action");
                        intent.putExtra("result_ok_key", false);
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                    }
                });
                return true;
            }

            // A pay request is answered unpaid, as the user cancelling (-2), through the app's
            // "wechat_pay_cast_action" local broadcast.
            @Override
            public boolean sendReq(com.tencent.mm.opensdk.modelpay.PayReq req) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("wechat_pay_cast_action");
                        intent.putExtra("wechat_pay_result_state_key", false);
                        intent.putExtra("wechat_pay_result_code_key", -2);
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                    }
                });
                return true;
            }
        };
    }
}
