/*
 * Handles the original-number field's IME action. The custom action id or Next consumes the event
 * and moves focus on; other actions return false.
 */
package com.evvifen.student.personal.account.bind_phone;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class OriginPhoneImeListener implements TextView.OnEditorActionListener {

    final BindPhoneActivity activity;

    OriginPhoneImeListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == R.id.bing_phone_origin_ime_action || actionId == EditorInfo.IME_ACTION_NEXT) {
            handled = true;
            // In new-phone mode focus goes to the new-number field. In change mode it skips that
            // field and goes straight to the code field.
            if (activity.bindType == BindPhoneContract.BindPhoneView.TYPE_NEW_PHONE) {
                activity.newPhoneEditText.requestFocus();
            } else {
                activity.vcodeEditText.requestFocus();
            }
        }
        return handled;
    }
}
