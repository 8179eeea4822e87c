package com.evvifen.student.download;

import com.evvifen.student.views.dialog.ConfirmDialog;

/**
 * OK deletes the presenter's chapters from the cache. Cancel does nothing.
 */
class ConfirmDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final DownloadPresenter2 presenter;

    ConfirmDialogListener(DownloadPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override // com.evvifen.student.views.dialog.ConfirmDialog.ConfirmDialogListener
    public void onClickOKButton() {
        // The list is read when OK is clicked, not when this listener was built.
        DownloadPresenter2.deleteCachedChapters(this.presenter, this.presenter.chapters);
    }

    @Override // com.evvifen.student.views.dialog.ConfirmDialog.ConfirmDialogListener
    public void onClickCancelButton() {
    }
}
