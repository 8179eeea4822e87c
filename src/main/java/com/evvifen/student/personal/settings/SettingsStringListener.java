/*
 * Update-dialog listener for the settings screen whose dismiss callback does nothing, so closing
 * the dialog has no effect here.
 */
package com.evvifen.student.personal.settings;

import com.evvifen.student.views.dialog.UpdateDialog;

class SettingsStringListener implements UpdateDialog.UpdateListener {
    final SettingsActivity activity;

    SettingsStringListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateDismiss(String version) {
    }
}
