/*
 * When the update dialog is dismissed, asks MainActivity to show its home ad if needed; the
 * confirm code passed in is ignored.
 */
package com.evvifen.student.foundation.activities;

import com.evvifen.student.views.dialog.UpdateDialog;

class ItemSelectListener implements UpdateDialog.UpdateListener {
    final MainActivity activity;

    ItemSelectListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onUpdateDismiss(String confirmCode) {
        activity.showHomeAdIfNeeded();
    }
}
