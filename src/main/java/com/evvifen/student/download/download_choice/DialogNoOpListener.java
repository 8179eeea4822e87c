/*
 * Confirm-dialog listener whose OK and Cancel callbacks both do nothing; neither callback reads
 * the activity reference it stores.
 */
package com.evvifen.student.download.download_choice;

import com.evvifen.student.views.dialog.ConfirmDialog.ConfirmDialogListener;

class DialogNoOpListener implements ConfirmDialogListener {

    final DownloadChoiceActivity activity;

    DialogNoOpListener(DownloadChoiceActivity downloadChoiceActivity) {
        activity = downloadChoiceActivity;
    }

    @Override
    public void onClickOKButton() {

    }

    @Override
    public void onClickCancelButton() {

    }
}
