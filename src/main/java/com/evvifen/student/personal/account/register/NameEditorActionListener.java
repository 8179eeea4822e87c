/*
 * Moves focus from the name field to the password field when the keyboard's custom register-name
 * action or the standard Next action fires.
 */
package com.evvifen.student.personal.account.register;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class NameEditorActionListener implements TextView.OnEditorActionListener {

    final RegisterFragment fragment;

    NameEditorActionListener(RegisterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action; other actions return false so the editor handles
        // them normally.
        if (actionId == R.id.register_name_ime_action || actionId == EditorInfo.IME_ACTION_NEXT) {
            fragment.passwordEt.requestFocus();
            return true;
        }
        return false;
    }

}
