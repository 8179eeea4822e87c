/*
 * Confirm-dialog listener whose two callbacks are both empty. The fragment it is given is stored
 * but never read.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.ConfirmDialog;

class UnableDownloadDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final PlayerFragment fragment;

    UnableDownloadDialogListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Neither button triggers any action here.
     */
    @Override
    public void onClickOKButton() {

    }

    @Override
    public void onClickCancelButton() {

    }
}
