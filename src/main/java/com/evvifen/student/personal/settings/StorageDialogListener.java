/*
 * Bridges the storage confirm dialog back to the activity. OK replays slideInFromTop with the row
 * that was tapped, and cancel leaves everything unchanged.
 */
package com.evvifen.student.personal.settings;

import android.view.View;

import com.evvifen.student.views.dialog.ConfirmDialog;

class StorageDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final SettingDownloadPathActivity activity;
    final View view;

    StorageDialogListener(SettingDownloadPathActivity activity, View v) {
        this.activity = activity;
        this.view = v;

    }

    @Override
    public void onClickOKButton() {
        activity.slideInFromTop(view);
    }

    @Override
    public void onClickCancelButton() {

    }
}
