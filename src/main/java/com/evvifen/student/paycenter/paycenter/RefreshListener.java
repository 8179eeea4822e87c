/*
 * Swipe-to-refresh listener that reloads the order by calling the activity's loadOrderIntent with
 * false, the same call RetryClickListener makes.
 */
package com.evvifen.student.paycenter.paycenter;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PayCenterActivity activity;

    RefreshListener(PayCenterActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onRefresh() {
        activity.loadOrderIntent(false);
    }
}
