/*
 * Enables the send-code button when the licence checkbox is ticked and disables it when it is
 * unticked, on every change of the box.
 */
package com.evvifen.student.personal.account.register;

import android.widget.CompoundButton;

class LicenceCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RegisterFragment fragment;

    LicenceCheckListener(RegisterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.sendVcodeBtn.setEnabled(isChecked);
    }
}
