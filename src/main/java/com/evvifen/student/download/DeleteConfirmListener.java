/*
 * Answers a ConfirmDialog. OK passes the stored filePath to the owner's startDownload, and Cancel
 * does nothing.
 */
package com.evvifen.student.download;

import com.evvifen.student.views.dialog.ConfirmDialog;

class DeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener {

    final CallbackHelper owner;
    final String filePath;

    DeleteConfirmListener(final CallbackHelper owner, final String filePath) {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override public void onClickOKButton() {
        // filePath is handed over exactly as it was given to the constructor.
        owner.startDownload(filePath);
    }

    @Override public void onClickCancelButton() {
        /**
         * 无逻辑操作
         */
    }

}
