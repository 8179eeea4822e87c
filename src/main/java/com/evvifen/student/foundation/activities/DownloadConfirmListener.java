/*
 * Answers the mobile-network download prompt: confirming starts the APK download with mobile data
 * allowed as well as Wi-Fi, and cancelling does nothing.
 */
package com.evvifen.student.foundation.activities;

import com.evvifen.student.views.dialog.ConfirmDialog;

class DownloadConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    final WebviewActivity activity;
    final String url;

    DownloadConfirmListener(WebviewActivity webviewActivity, String str) {
        activity = webviewActivity;
        url = str;
    }

    @Override
    public void onClickOKButton() {
        activity.downloadApk(url, false);
    }

    @Override
    public void onClickCancelButton() {
    }
}
