/*
 * Closes the sign-in dialog that BBSUcenterActivity holds when the bound view is clicked.
 */
package com.evvifen.student.bbs.ucenter;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final BBSUcenterActivity activity;

    DismissClickListener(BBSUcenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // cancel() closes the dialog and also counts as a cancel, unlike dismiss().
        activity.signDialog.cancel();
    }
}
