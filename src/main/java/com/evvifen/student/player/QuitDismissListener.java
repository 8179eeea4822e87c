/*
 * Dismiss handler for the online-play confirm dialog in onPlayRequested; dismissing quits through
 * onQuitPressed, matching that dialog's Cancel button.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.ConfirmDialog;

class QuitDismissListener implements ConfirmDialog.CancelListener {
    final ChapterPlayHelper helper;

    QuitDismissListener(ChapterPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel() {
        helper.onQuitPressed();
    }
}
