/*
 * Hides the keyboard when the contact field reports an Enter key event. Actions that come without
 * a KeyEvent leave the keyboard open, and returning true marks every action as handled.
 */
package com.evvifen.student.personal.feedback.feedcommit;

import android.view.KeyEvent;
import android.widget.TextView;

class ContactEditorActionListener implements TextView.OnEditorActionListener {
    final FeedbackCommitFragment fragment;

    ContactEditorActionListener(FeedbackCommitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            fragment.hideInputMethod(fragment.contactEdit);
        }
        return true;
    }
}
