/*
 * Focus listener that, when its view gains focus, scrolls the login form up a page and puts the
 * cursor at the end of the account text.
 */
package com.evvifen.student.personal.account.login;

import android.view.View;

class FocusSelectListener implements View.OnFocusChangeListener {
    private final LoginFragment fragment;

    FocusSelectListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.loginForm.pageScroll(View.FOCUS_UP);
            fragment.accountView.setSelection(fragment.accountView.getText().length());
        }
    }
}
