/*
 * InputFilter that tests only the newly inserted range, source[start, end), and never the text
 * already in the field.
 */
package com.evvifen.student.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 拒绝EventUtils.containsSpecialChars所列的特殊字符
 */
public class GestureListener implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" drops the whole insertion, so pasting "abc" with one special char inserts
        // nothing. Returning null keeps the input unchanged.
        if (EventUtils.containsSpecialChars(source.subSequence(start, end).toString())) {
            return "";
        }
        return null;
    }
}
