/*
 * Submits the form when the repeat-password field's keyboard sends Done or the layout's custom
 * action id, and consumes the event. Any other action returns false so default handling continues.
 */
package com.evvifen.student.personal.account.set_pwd;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class SubmitEditorActionListener implements TextView
        .OnEditorActionListener {
    final SetPwdActivity activity;

    SubmitEditorActionListener(SetPwdActivity owner) {
        this.activity = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == R.id
                .set_pwd_repeat_ime_action) {
            activity.submit();
            return true;
        }
        return false;
    }
}
