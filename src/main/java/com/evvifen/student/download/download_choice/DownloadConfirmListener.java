/*
 * Confirm-dialog listener for queuing a chosen set of chapters for download. On OK it shows a
 * loading dialog with the adding-to-queue text and passes the stored selection to the activity.
 * Cancel does nothing.
 */
package com.evvifen.student.download.download_choice;

import com.evvifen.student.R;
import com.evvifen.student.views.dialog.ConfirmDialog.ConfirmDialogListener;
import com.evvifen.student.views.dialog.DialogUtils;

import java.util.TreeMap;

class DownloadConfirmListener implements ConfirmDialogListener {

    final DownloadChoiceActivity activity;
    /**
     * Raw TreeMap passed unchanged to startMultiDownload; its key and value types are not fixed
     * here.
     */
    final TreeMap selected;

    DownloadConfirmListener(DownloadChoiceActivity downloadChoiceActivity, TreeMap treeMap) {
        activity = downloadChoiceActivity;
        selected = treeMap;
    }

    @Override
    public void onClickOKButton() {
        // The loading dialog is kept on the activity before startMultiDownload runs. Cancel leaves the
        // selection unqueued.
        activity.cancelableLoadingDialog = DialogUtils.showLoadingDialog(activity, activity.getString(R.string.adding_to_download_queue), true);
        activity.startMultiDownload(selected);
    }

    @Override
    public void onClickCancelButton() {

    }
}
