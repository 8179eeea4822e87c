/*
 * One-shot receiver for the WeChat auth reply: it unregisters itself on the first broadcast, then
 * exchanges the code for a token only when the result flag is true and a code is present.
 */
package com.evvifen.student.personal.account.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evvifen.student.CtoApplication;

class WeChatAuthReceiver extends BroadcastReceiver {
    final ThirdPartyLoginPresenter activity;

    WeChatAuthReceiver(ThirdPartyLoginPresenter activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean result = intent.getBooleanExtra("result_ok_key", false);
        String code = intent.getStringExtra("wx_code");
        // Unregistering comes before the check, so an unsuccessful reply also ends listening.
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).unregisterReceiver(this);
        if (result && code != null) {
            activity.fetchWeChatToken(code);
        }

    }
}
