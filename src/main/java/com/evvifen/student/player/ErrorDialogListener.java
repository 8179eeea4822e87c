/*
 * Click listener for the error dialog shown by ChapterPlayHelper.showErrorMessage; its onClick
 * does nothing.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.DialogUtils;

class ErrorDialogListener implements DialogUtils.DialogListener {

    final ChapterPlayHelper helper;

    ErrorDialogListener(ChapterPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick() {

    }
}
