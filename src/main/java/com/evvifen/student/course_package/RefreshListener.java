/*
 * Pull-to-refresh listener that makes the package detail activity load its data again.
 */
package com.evvifen.student.course_package;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PackageDetailActivity activity;

    RefreshListener(PackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadData();
    }
}
