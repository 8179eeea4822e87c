/*
 * Confirm button handler: closes the update dialog, then opens the download url through
 * UpdateDialog.openDownloadUrl.
 */
package com.evvifen.student.views.dialog;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final UpdateDialog dialog;

    OkClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
        dialog.openDownloadUrl();
    }
}
