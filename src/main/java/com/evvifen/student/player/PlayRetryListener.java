/*
 * Buttons of the read-failed dialog. OK retries the chapter as online playback through
 * onPlayRequested, using the decryptedUrl already decoded, and Cancel quits.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.ConfirmDialog;

class PlayRetryListener implements ConfirmDialog.ConfirmDialogListener {

    final ChapterPlayHelper helper;

    PlayRetryListener(ChapterPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClickOKButton() {
        helper.onPlayRequested();
    }

    @Override
    public void onClickCancelButton() {
        helper.onQuitPressed();
    }
}
