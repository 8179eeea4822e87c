/*
 * Forwards a swipe-to-refresh gesture in the coupon list to the popup's PopupCallback.onRefresh,
 * and does nothing when no callback is set.
 */
package com.evvifen.student.views.popup;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final LearnCodePopup popup;

    RefreshListener(LearnCodePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onRefresh() {
        if (popup.callback != null) {
            popup.callback.onRefresh();
        }
    }
}
