/*
 * Confirm-dialog listener that, on OK, shows a cancelable loading dialog and then hands the stored
 * lesson map to the activity's submitDownload; Cancel does nothing.
 */
package com.evvifen.student.download.download_choice;

import com.evvifen.student.R;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.DialogUtils;

import java.util.TreeMap;

class AddToQueueDialogListener implements ConfirmDialog.ConfirmDialogListener {
    /**
     * Raw TreeMap captured at construction and passed unchanged to submitDownload; its key and
     * value types are not checked here.
     */
    final TreeMap lessonMap;
    final DownloadTrainActivity activity;

    AddToQueueDialogListener(DownloadTrainActivity downloadTrainActivity,
                             TreeMap treeMap) {
        activity = downloadTrainActivity;
        lessonMap = treeMap;
    }

    @Override
    public void onClickOKButton() {
        // The loading dialog is kept in cancelableLoadingDialog before submitDownload runs, so the activity
        // can reach it afterwards.
        activity.cancelableLoadingDialog = DialogUtils.showLoadingDialog(
                activity, activity.getString(R.string.adding_to_download_queue), true);
        activity.submitDownload(lessonMap);
    }

    @Override
    public void onClickCancelButton() {
    }
}
