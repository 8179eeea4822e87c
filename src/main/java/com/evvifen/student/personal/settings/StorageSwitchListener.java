/*
 * Keeps the two storage boxes mutually exclusive and turns a check into a saved preference. Only
 * checks are acted on: the tapped box stays checked, the other is cleared, and
 * applyStoragePreference receives whether the SD box was the one checked.
 */
package com.evvifen.student.personal.settings;

import android.widget.CompoundButton;

class StorageSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingDownloadPathActivity activity;

    StorageSwitchListener(SettingDownloadPathActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            boolean sdcardChecked = activity.sdcardSwitch == buttonView;
            boolean externalChecked = activity.externalSwitch == buttonView;
            // Clearing the other box re-enters this listener with false, which the outer if
            // ignores, so the work below runs once per user check.
            activity.sdcardSwitch.setChecked(sdcardChecked);
            activity.externalSwitch.setChecked(externalChecked);
            activity.applyStoragePreference(sdcardChecked);
           }
    }
}
