/*
 * Saves the remind checkbox state of the update dialog in normal preferences under
 * not_remind_version.
 */
package com.evvifen.student.views.dialog;

import android.widget.CompoundButton;

import com.evvifen.student.CtoApplication;

class RemindCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final UpdateDialog dialog;

    RemindCheckedListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked stores 10039 and unchecked stores 0; bindRemindCheckBox tests for 10039, so the
        // two values must stay the same.
        CtoApplication.getInstance().getNormalPrefs().putInt("not_remind_version",
                isChecked ? 10039 : 0
        );
    }
}
