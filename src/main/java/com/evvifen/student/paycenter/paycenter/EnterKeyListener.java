/*
 * Editor-action listener that hides the activity's keyboard when the action carries an Enter key
 * event.
 */
package com.evvifen.student.paycenter.paycenter;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {
    final PayCenterActivity activity;

    EnterKeyListener(PayCenterActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null when the action comes from the soft keyboard
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            activity.hideKeyboard();
        // Returning false leaves the action unconsumed, so the editor's own handling still runs
        // after the keyboard is hidden.
        return false;
    }
}
