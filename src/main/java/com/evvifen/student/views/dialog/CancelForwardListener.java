/*
 * Passes each cancel of the dialog on to the ConfirmDialog's cancelCallback, read at cancel time.
 */
package com.evvifen.student.views.dialog;

import android.content.DialogInterface;

class CancelForwardListener implements DialogInterface.OnCancelListener {
    final ConfirmDialog confirmDialog;

    CancelForwardListener(@SuppressWarnings("UnusedParameters") ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The callback is optional; with none set, the cancel is not passed on.
        if (confirmDialog.cancelCallback != null) {
            confirmDialog.cancelCallback.onCancel();
        }
    }
}
