/*
 * Confirm-dialog listener whose OK and Cancel handlers both do nothing, so neither button starts
 * further work; the stored activity is never read.
 */
package com.evvifen.student.download.download_choice;

import com.evvifen.student.views.dialog.ConfirmDialog;

class EmptyDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final DownloadTrainActivity activity;

    EmptyDialogListener(DownloadTrainActivity downloadTrainActivity) {
        activity = downloadTrainActivity;
    }

    @Override
    public void onClickOKButton() {
    }

    @Override
    public void onClickCancelButton() {
    }
}
