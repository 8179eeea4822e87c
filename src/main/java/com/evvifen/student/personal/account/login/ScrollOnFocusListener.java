/*
 * Focus listener for the password field: on focus it smoothly scrolls the form to one
 * account-layout height above that layout's top, then moves the cursor to the end of the password.
 */
package com.evvifen.student.personal.account.login;

import android.view.View;

class ScrollOnFocusListener implements View.OnFocusChangeListener {
    private final LoginFragment fragment;

    ScrollOnFocusListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.loginForm
                    .smoothScrollTo(0, (int) fragment.accountLayout.getY() - fragment.accountLayout.getHeight());
            fragment.passwordView.setSelection(fragment.passwordView.getText().length());
        }
    }
}
