package com.evvifen.student.download;

import com.evvifen.student.views.dialog.ConfirmDialog;

/**
 * Both buttons do nothing. The presenter it holds is never read here.
 */
class EmptyDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final DownloadPresenter2 presenter;

    EmptyDialogListener(DownloadPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClickOKButton() {
    }

    @Override
    public void onClickCancelButton() {
    }
}
