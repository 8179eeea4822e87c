/*
 * Click listener for the network-error dialog shown by ChapterPlayHelper; the click makes no
 * helper or view call.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.DialogUtils;

class NetworkErrorDialogListener implements DialogUtils.DialogListener {

    final ChapterPlayHelper helper;

    NetworkErrorDialogListener(ChapterPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick() { // nothing

    }
}
