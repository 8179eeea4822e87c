/*
 * Dismiss handler for the read-failed dialog; dismissing quits through onQuitPressed, the same as
 * its Cancel button.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.ConfirmDialog;

class QuitCancelListener implements ConfirmDialog.CancelListener {

    final ChapterPlayHelper helper;

    QuitCancelListener(ChapterPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel() {
        helper.onQuitPressed();
    }
}
