package com.evvifen.student.views.popup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the add form's code field: typing hides the error line, and when the popup expects the
 * grouped form (19 characters) the letters and digits are grouped by four with hyphens as they
 * are typed, e.g. ABCD1234E becomes ABCD-1234-E.
 */
class CodeInputWatcher implements TextWatcher {
    final LearnCodePopup popup;
    private boolean formatting;

    CodeInputWatcher(LearnCodePopup popup) {
        this.popup = popup;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        popup.hideError();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || popup.maxLength != 19) {
            return;
        }
        String plain = s.toString().replaceAll("[^A-Za-z0-9]", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < plain.length() && i < 16; i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append('-');
            }
            grouped.append(plain.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
        }
    }
}
