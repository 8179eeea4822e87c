/*
 * Forwards home guide overlay clicks to the caller: a view click reports dismissal through the
 * helper, and the other click confirms when a callback is set.
 */
package com.evvifen.student.views;

import android.view.View;

class HomeGuideListener implements GuideOverlay.Listener {

    final GuideHelper helper;
    final GuideHelper.GuideCallback callback;

    HomeGuideListener(GuideHelper helper, GuideHelper.GuideCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onViewClick(View view) {
        helper.callDismiss(callback);
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
