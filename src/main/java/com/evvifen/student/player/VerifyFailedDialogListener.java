/*
 * Click listener for the invalid-learning-code dialog, which forwards the click to the view's
 * onVerifyFailedDialogClick when a view is attached.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.DialogUtils;

class VerifyFailedDialogListener implements DialogUtils.DialogListener {

    final ChapterPlayHelper helper;

    VerifyFailedDialogListener(ChapterPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick() {
        if (helper.view != null) {
            helper.view.onVerifyFailedDialogClick();
        }
    }
}
