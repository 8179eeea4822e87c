/*
 * When the code field gains focus, its cursor moves to the end of the entered code; losing focus
 * does nothing.
 */
package com.evvifen.student.personal.account.bind_phone;

import android.view.View;

class VCodeFocusListener implements View.OnFocusChangeListener {

    final BindPhoneActivity activity;

    VCodeFocusListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.vcodeEditText.setSelection(activity.vcodeEditText.getText().length());
        }
    }
}
