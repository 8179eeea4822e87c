/*
 * Toolbar listener that closes the bind-account screen when the back button is tapped, overriding
 * only that one callback.
 */
package com.evvifen.student.personal.account.login;

import com.evvifen.student.views.CommonToolbar;

class BindAccountFinisher extends CommonToolbar.EmptyToolbarListener {
    private final BindAccountActivity activity;

    BindAccountFinisher(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }
}
