/*
 * Submits the phone form from the verification-code field on the keyboard's done action or the
 * field's custom action id. Any exception from submit is printed, and the action is still reported
 * as handled.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class VcodeEditorActionListener implements TextView.OnEditorActionListener {

    final FindPwdMobileFragment fragment;

    VcodeEditorActionListener(FindPwdMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == R.id.common_vcode_ime_action) {
            try {
                fragment.submit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handled = true;
        }
        return handled;
    }
}
