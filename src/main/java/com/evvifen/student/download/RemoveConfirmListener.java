/*
 * Answers a ConfirmDialog. OK passes the stored filePath to the owner's forceWaitToDownload, and
 * Cancel does nothing.
 */
package com.evvifen.student.download;

import com.evvifen.student.views.dialog.ConfirmDialog;

class RemoveConfirmListener implements ConfirmDialog.ConfirmDialogListener {

    final CallbackHelper owner;
    final String filePath;

    RemoveConfirmListener(final CallbackHelper owner, final String filePath) {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override public void onClickOKButton() {
        // filePath is handed over exactly as it was given to the constructor.
        owner.forceWaitToDownload(filePath);
    }

    @Override public void onClickCancelButton() {
        /**
         * 无逻辑操作
         */
    }

}
