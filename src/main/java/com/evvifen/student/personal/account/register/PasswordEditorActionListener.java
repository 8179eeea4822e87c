/*
 * Lets the keyboard submit the form from the password field, using the same validation and
 * registration path as the commit button.
 */
package com.evvifen.student.personal.account.register;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final RegisterFragment fragment;

    PasswordEditorActionListener(RegisterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The custom register action or Done consumes the event; any other action returns false
        // and falls through to the editor.
        if (actionId == R.id.register_pwd_ime_action || actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.onRegisterClick();
            return true;
        }
        return false;
    }

}
