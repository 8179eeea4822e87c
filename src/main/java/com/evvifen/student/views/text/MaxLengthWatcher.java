/*
 * Caps an EditText's length from afterTextChanged: the excess text is deleted, the cursor moves to
 * the end and a toast states the limit.
 */
package com.evvifen.student.views.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;

/**
 * Keeps the field at most maxLength characters: longer input is cut back and the user told.
 */
public class MaxLengthWatcher implements TextWatcher {
    final Context context;
    final EditText editText;
    final int maxLength;

    public MaxLengthWatcher(Context context, EditText editText, int maxLength) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // This delete runs the watcher again, but by then the text is exactly maxLength long,
            // so nothing more happens. Pasting 13 characters with maxLength 10 keeps the first 10.
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
            ToastUtils.show(context, context.getString(R.string.max_length_format, maxLength));
        }
    }
}
