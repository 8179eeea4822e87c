/*
 * Dismiss handler for the online-play confirm dialog from handlePlayResource. Like that dialog's
 * Cancel button, it tells the view the play was cancelled.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.ConfirmDialog;

class OnlineConfirmCancelListener implements ConfirmDialog.CancelListener {

    final ChapterPlayHelper helper;

    OnlineConfirmCancelListener(ChapterPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel() {
        if (helper.view != null) {
            helper.view.onPlayCancel();
        }
    }
}
