/*
 * Handles the new-number field's IME action. The custom action id or Next moves focus to the code
 * field and consumes the event. Other actions return false so that default handling applies.
 */
package com.evvifen.student.personal.account.bind_phone;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvifen.student.R;

class NewPhoneImeListener implements TextView.OnEditorActionListener {

    final BindPhoneActivity activity;

    NewPhoneImeListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == R.id.bing_phone_new_ime_action || actionId == EditorInfo.IME_ACTION_NEXT) {
            handled = true;
            activity.vcodeEditText.requestFocus();
        }
        return handled;
    }
}
