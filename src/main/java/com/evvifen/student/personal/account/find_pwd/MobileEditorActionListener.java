/*
 * Moves focus from the phone field to the code field on the keyboard's next action or the phone
 * field's custom action id. It returns true so the field treats the action as consumed.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class MobileEditorActionListener implements TextView.OnEditorActionListener {

    final FindPwdMobileFragment fragment;

    MobileEditorActionListener(FindPwdMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == R.id.find_pwd_phone_ime_action) {
            fragment.vcodeEdit.requestFocus();
            handled = true;
        }
        return handled;
    }
}
