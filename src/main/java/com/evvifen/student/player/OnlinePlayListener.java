/*
 * Buttons of the confirm dialog in onPlayRequested. OK plays the helper's decryptedUrl online,
 * reading it at click time rather than when the dialog opened, and Cancel quits.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.ConfirmDialog;

class OnlinePlayListener implements ConfirmDialog.ConfirmDialogListener {

    final ChapterPlayHelper helper;

    OnlinePlayListener(ChapterPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClickOKButton() {
        helper.playOnlineUrl(helper.decryptedUrl);
    }

    @Override
    public void onClickCancelButton() {
        helper.onQuitPressed();
    }
}
