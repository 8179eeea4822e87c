package com.evvifen.student.download;

import com.evvifen.student.views.dialog.ConfirmDialog;

/**
 * Listener whose buttons trigger no action. Both leave all state unchanged.
 */
class IdleDialogListener implements ConfirmDialog.ConfirmDialogListener {

    final DownloadPresenter2 owner;

    IdleDialogListener(final DownloadPresenter2 owner) {
        this.owner = owner;
    }

    @Override public void onClickOKButton() {
        /**
         * 无逻辑操作
         */
    }

    @Override public void onClickCancelButton() {
        /**
         * 无逻辑操作
         */
    }

}
