package com.evvifen.student.personal.feedback.feedcommit;

import android.text.InputFilter;
import android.text.Spanned;

import com.evvifen.student.utils.EventUtils;

/**
 * Drops typed or pasted text with the characters that the form's check rejects, so the contact
 * field never takes them.
 */
class ContactInputFilter implements InputFilter {
    final FeedbackCommitFragment fragment;

    ContactInputFilter(FeedbackCommitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (EventUtils.containsSpecialChars(source.subSequence(start, end).toString())) {
            return "";
        }
        return null;
    }
}
