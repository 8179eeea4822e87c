package com.evvifen.student.views.text;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Phone number field: the error of its TextInputLayout is cleared when digits are added, not when
 * they are deleted.
 */
public class PhoneTextWatcher implements TextWatcher {
    final TextInputLayout layout;

    public PhoneTextWatcher(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count > 0 && layout != null) {
            layout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
