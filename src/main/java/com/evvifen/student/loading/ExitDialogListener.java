/*
 * Handles the buttons of the permission exit dialog: confirming closes the loading activity, and
 * cancelling shows the permission guide again.
 */
package com.evvifen.student.loading;

import com.evvifen.student.views.dialog.ConfirmDialog;

class ExitDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final LoadingActivity activity;

    ExitDialogListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickOKButton() {
        activity.finish();
    }

    @Override
    public void onClickCancelButton() {
        //再次弹出提醒引导框
        activity.startPermissionFlow();
    }
}
