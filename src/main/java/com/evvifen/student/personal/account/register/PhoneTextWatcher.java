/*
 * Watches the account field to keep the verification-code section in step with the text.
 */
package com.evvifen.student.personal.account.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evvifen.student.utils.CommonUtils;

class PhoneTextWatcher implements TextWatcher {

    final RegisterFragment fragment;

    PhoneTextWatcher(RegisterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only insertions (count above zero) clear the account error, so deleting characters
        // leaves a shown error in place.
        if (count > 0) {
            fragment.accountLayout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The section is shown when the whole text passes CommonUtils.isMobile and hidden (GONE,
        // taking no space) otherwise; visibility is compared first so it is set only when it
        // actually changes.
        if (CommonUtils.isMobile(s.toString())) {
            if (fragment.vcodeContainer.getVisibility() != View.VISIBLE){
                fragment.vcodeContainer.setVisibility(View.VISIBLE);
            }

        } else {
            if (fragment.vcodeContainer.getVisibility() != View.GONE){
                fragment.vcodeContainer.setVisibility(View.GONE);
            }
        }
    }
}
