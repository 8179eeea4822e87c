/*
 * Forwards user-center guide overlay clicks to the caller: a view click reports dismissal, while
 * the other click reports dismissal and then, if a callback is set, confirmation.
 */
package com.evvifen.student.views;

import android.view.View;

class UcenterGuideListener implements GuideOverlay.Listener {

    final GuideHelper helper;
    final GuideHelper.GuideCallback callback;

    UcenterGuideListener(GuideHelper helper, GuideHelper.GuideCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onViewClick(View view) {
        helper.callDismiss(callback);
    }

    @Override
    public void onClick(View view) {
        helper.callDismiss(callback);
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
