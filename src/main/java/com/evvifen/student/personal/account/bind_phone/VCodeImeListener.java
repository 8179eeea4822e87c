/*
 * The custom action id or Done on the code field submits the form through onCommitClicked, the
 * same path as the commit button, with the same validation and logged-out exit. Other actions are
 * left unhandled.
 */
package com.evvifen.student.personal.account.bind_phone;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class VCodeImeListener implements TextView.OnEditorActionListener {

    final BindPhoneActivity activity;

    VCodeImeListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == R.id.common_vcode_ime_action || actionId == EditorInfo.IME_ACTION_DONE) {
            handled = true;
            activity.onCommitClicked();
        }
        return handled;
    }
}
