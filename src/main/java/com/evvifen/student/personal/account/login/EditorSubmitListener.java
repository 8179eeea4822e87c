/*
 * Editor action listener that submits the login form through the fragment's submitLogin when the
 * keyboard's Done action fires. It returns true only then and leaves other actions to default
 * handling.
 */
package com.evvifen.student.personal.account.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorSubmitListener implements TextView.OnEditorActionListener {
    private final LoginFragment fragment;

    EditorSubmitListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.submitLogin();
            return true;
        }
        return false;
    }
}
