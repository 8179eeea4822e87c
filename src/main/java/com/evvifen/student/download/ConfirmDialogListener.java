package com.evvifen.student.download;

import com.evvifen.student.views.dialog.ConfirmDialog;

/**
 * OK resumes the presenter's chapters over the mobile network. Cancel does nothing.
 */
class ConfirmDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final CallbackHelper presenter;

    ConfirmDialogListener(CallbackHelper presenter) {
        this.presenter = presenter;
    }

    @Override // com.evvifen.student.views.dialog.ConfirmDialog.ConfirmDialogListener
    public void onClickOKButton() {
        // The list is read when OK is clicked, not when this listener was built.
        this.presenter.resumeChapters(this.presenter.chapters);
    }

    @Override // com.evvifen.student.views.dialog.ConfirmDialog.ConfirmDialogListener
    public void onClickCancelButton() {
    }
}
