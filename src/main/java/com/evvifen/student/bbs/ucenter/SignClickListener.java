/*
 * Handles a tap on the sign button: when logged in, it either sends the check-in or says the user
 * has already signed today, depending on the flag it was built with.
 */
package com.evvifen.student.bbs.ucenter;

import android.view.View;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;

class SignClickListener implements View.OnClickListener {
    final BBSUcenterActivity activity;
    final boolean isSigned;

    SignClickListener(BBSUcenterActivity activity, boolean isSigned) {
        this.activity = activity;
        this.isSigned = isSigned;
    }

    @Override
    public void onClick(View view) {
        // A user who is not logged in only gets the login prompt, whatever the flag.
        if (Constant.isLogin()) {
            // A true isSigned sends the check-in request, and false only shows the "signed today"
            // toast.
            if (isSigned) {
                activity.presenter.sign();
            } else {
                CtoApplication.getInstance().showToast(R.string.bbs_signed_today);
            }
        } else {
            CtoApplication.getInstance().showToast(R.string.dlg_login_content);
        }
    }
}
