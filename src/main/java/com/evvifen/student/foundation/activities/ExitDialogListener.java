/*
 * Handles the exit prompt: confirming always finishes the activity, while cancelling finishes it
 * only when runInBackground was set, clearing that flag first.
 */
package com.evvifen.student.foundation.activities;

import com.evvifen.student.views.dialog.ConfirmDialog;

class ExitDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final MainActivity activity;

    ExitDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClickOKButton() {
        activity.finish();
    }

    @Override
    public void onClickCancelButton() {
        if (activity.runInBackground) {
            activity.runInBackground = false;
            activity.finish();
        }
    }
}
