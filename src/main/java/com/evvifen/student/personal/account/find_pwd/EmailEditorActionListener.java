/*
 * Lets the keyboard's done action, or the email field's custom action id, submit the email form.
 * It returns true so the field treats the action as consumed; any other action returns false and
 * keeps its default handling.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class EmailEditorActionListener implements TextView.OnEditorActionListener {

    final FindPwdEmailFragment fragment;

    EmailEditorActionListener(FindPwdEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == R.id.find_pwd_email_ime_action || actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.submit();
            handled = true;
        }
        return handled;
    }
}
