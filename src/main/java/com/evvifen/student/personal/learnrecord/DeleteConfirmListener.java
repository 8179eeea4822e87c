/*
 * Listener for the confirmation dialog that holds the ids chosen for deletion. Pressing OK hands
 * them to the fragment's loader to delete, and pressing Cancel does nothing.
 */
package com.evvifen.student.personal.learnrecord;

import com.evvifen.student.views.dialog.ConfirmDialog;

class DeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener{

    final String ids;
    final LearnRecordFragment fragment;

    DeleteConfirmListener(LearnRecordFragment fragment, String ids) {
        this.fragment = fragment;
        this.ids = ids;
    }

    @Override
    public void onClickOKButton() {
        fragment.loader.deleteRecords(ids);
    }

    @Override
    public void onClickCancelButton() {

    }
}
