/*
 * Implements the confirm dialog's listener with both buttons doing nothing, so a dialog given it
 * just closes; the stored presenter is never read.
 */
package com.evvifen.student.download;

import com.evvifen.student.views.dialog.ConfirmDialog;

class EmptyDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final CallbackHelper presenter;

    EmptyDialogListener(CallbackHelper presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClickOKButton() {
    }

    @Override
    public void onClickCancelButton() {
    }
}
