/*
 * When the new-number field gains focus, its cursor moves to the end of its text; losing focus
 * does nothing.
 */
package com.evvifen.student.personal.account.bind_phone;

import android.view.View;

class NewPhoneFocusListener implements View.OnFocusChangeListener {

    final BindPhoneActivity activity;

    NewPhoneFocusListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.newPhoneEditText.setSelection(activity.newPhoneEditText.getText().length());
        }
    }
}
