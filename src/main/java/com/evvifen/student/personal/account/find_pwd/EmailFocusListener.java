/*
 * Moves the cursor to the end of the email field whenever the field gains focus, so typing
 * continues after the existing text.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.view.View;

class EmailFocusListener implements View.OnFocusChangeListener {

    final FindPwdEmailFragment fragment;

    EmailFocusListener(FindPwdEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.emailEdit.setSelection(fragment.emailEdit.getText().length());
        }
    }
}
