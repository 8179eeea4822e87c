/*
 * Moves input focus from the new-password field to the repeat field when the keyboard sends Next
 * or the layout's custom action id; it returns true to consume the event, and any other action
 * returns false so default handling continues.
 */
package com.evvifen.student.personal.account.set_pwd;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class NextFieldEditorActionListener implements TextView
        .OnEditorActionListener {
    final SetPwdActivity activity;

    NextFieldEditorActionListener(SetPwdActivity owner) {

        this.activity = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == R.id
                .set_pwd_first_ime_action) {
            activity.repeatPwdEditText.requestFocus();
            return true;
        }
        return false;
    }
}
