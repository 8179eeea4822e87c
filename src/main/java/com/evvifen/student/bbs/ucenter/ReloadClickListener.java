/*
 * Calls refreshData on the activity when the bound view is clicked, the same action as
 * RefreshClickListener.
 */
package com.evvifen.student.bbs.ucenter;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final BBSUcenterActivity activity;

    ReloadClickListener(BBSUcenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshData();
    }
}
