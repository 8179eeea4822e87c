/*
 * Reloads the user-center data by calling refreshData on the activity when the bound view is
 * clicked.
 */
package com.evvifen.student.bbs.ucenter;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final BBSUcenterActivity activity;

    RefreshClickListener(BBSUcenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshData();
    }
}
