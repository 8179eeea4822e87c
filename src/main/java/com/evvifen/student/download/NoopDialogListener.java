package com.evvifen.student.download;

import com.evvifen.student.views.dialog.ConfirmDialog;

/**
 * Answers a ConfirmDialog with nothing: both buttons are ignored, and the stored owner is never
 * read in this class.
 */
class NoopDialogListener implements ConfirmDialog.ConfirmDialogListener {

    final CallbackHelper owner;

    NoopDialogListener(final CallbackHelper owner) {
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
