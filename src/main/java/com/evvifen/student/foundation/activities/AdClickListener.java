/*
 * Handles a tap in an ad dialog. It closes the dialog first, then opens the stored URL through
 * IntentNavigator.openWebview, and records the "home_ad_click" analytics event against the
 * activity.
 */
package com.evvifen.student.foundation.activities;

import android.app.Dialog;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.evvifen.student.utils.IntentNavigator;

class AdClickListener implements View.OnClickListener {
    final BaseCompatActivity activity;
    final Dialog dialog;
    final String url;

    AdClickListener(BaseCompatActivity activity, Dialog dialog, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        IntentNavigator.openWebview(activity, url, null, false);
        MobclickAgent.onEvent(activity, "home_ad_click");
    }
}
