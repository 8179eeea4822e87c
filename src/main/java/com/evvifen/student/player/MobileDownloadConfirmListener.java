/*
 * Confirm-dialog listener that turns the OK button into the fragment's download broadcast and
 * leaves cancel empty.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.ConfirmDialog;

class MobileDownloadConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    final PlayerFragment fragment;

    MobileDownloadConfirmListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only confirming sends the download broadcast; cancel does nothing.
     */
    @Override
    public void onClickOKButton() {
        fragment.sendDownloadBroadcast();
    }

    @Override
    public void onClickCancelButton() {
    }
}
