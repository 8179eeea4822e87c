/*
 * Moves the cursor to the end of the verification-code field when the field gains focus, so typing
 * continues after the existing text.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.view.View;

class MobileFocusListener implements View.OnFocusChangeListener {

    final FindPwdMobileFragment fragment;

    MobileFocusListener(FindPwdMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.vcodeEdit.setSelection(fragment.vcodeEdit.getText().length());
        }
    }
}
