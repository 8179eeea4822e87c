package com.evvifen.student.views.dialog;

import android.content.DialogInterface;

/**
 * On dismissal, passes the download url to the registered UpdateListener, but only for optional
 * updates, then releases the host activity. The url may already be null if closeDialog or the
 * cancel listener cleared it.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final UpdateDialog dialog;

    DialogDismissListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dialog.listener != null && !this.dialog.forceUpdate) {
            this.dialog.listener.onUpdateDismiss(this.dialog.url);
        }
        this.dialog.activity = null;
    }
}
