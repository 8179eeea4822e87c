package com.evvifen.student.views.dialog;

import android.content.DialogInterface;

/**
 * On cancel of the update dialog, drops the dialog's url and activity references so later
 * callbacks see them cleared.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final UpdateDialog dialog;

    DialogCancelListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.url = null;
        this.dialog.activity = null;
    }
}
