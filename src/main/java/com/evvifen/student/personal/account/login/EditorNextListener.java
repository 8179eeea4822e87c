/*
 * Editor action listener for the account field: the keyboard's Next action moves focus to the
 * fragment's password view and consumes the event, and other actions return false so default
 * handling runs.
 */
package com.evvifen.student.personal.account.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorNextListener implements TextView.OnEditorActionListener {
    private final LoginFragment fragment;

    EditorNextListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            fragment.passwordView.requestFocus();
            return true;
        }
        return false;
    }
}
