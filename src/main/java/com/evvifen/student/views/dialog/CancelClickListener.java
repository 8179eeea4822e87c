/*
 * Cancel button handler for UpdateDialog: closes the dialog, then runs closeDialog, which may
 * finish the host activity.
 */
package com.evvifen.student.views.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final UpdateDialog dialog;

    CancelClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
        dialog.closeDialog();
    }
}
