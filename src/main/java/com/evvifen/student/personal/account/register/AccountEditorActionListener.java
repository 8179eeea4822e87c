/*
 * Moves focus from the account field to the name field when the keyboard's custom register-account
 * action or the standard Next action fires.
 */
package com.evvifen.student.personal.account.register;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class AccountEditorActionListener implements TextView.OnEditorActionListener {

    final RegisterFragment fragment;

    AccountEditorActionListener(RegisterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks the action as handled; any other action returns false and gets the
        // editor's default handling.
        if (actionId == R.id.register_account_ime_action || actionId == EditorInfo.IME_ACTION_NEXT) {
            fragment.nameEt.requestFocus();
            return true;
        }
        return false;
    }

}
