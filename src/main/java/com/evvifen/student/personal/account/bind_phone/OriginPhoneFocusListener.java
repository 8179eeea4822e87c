/*
 * When the original-number field gains focus, its cursor moves to the end of its text; losing
 * focus does nothing.
 */
package com.evvifen.student.personal.account.bind_phone;

import android.view.View;

class OriginPhoneFocusListener implements View.OnFocusChangeListener {

    final BindPhoneActivity activity;

    OriginPhoneFocusListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.originPhoneEditText.setSelection(activity.originPhoneEditText.getText().length());
        }
    }
}
