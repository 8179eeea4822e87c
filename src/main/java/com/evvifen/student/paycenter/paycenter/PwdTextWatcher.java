package com.evvifen.student.paycenter.paycenter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the pay password input; the confirm button is enabled only while it holds text.
 */
class PwdTextWatcher implements TextWatcher {
    final PayCenterActivity activity;

    PwdTextWatcher(PayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.refreshConfirmButton();
    }
}
