/*
 * Retry action for the snackbar MemberActivity shows after the member intro fails to load; a tap
 * asks the presenter to load it again.
 */
package com.evvifen.student.paycenter.member;

import android.view.View;

/**
 * 失败重试
 */
class FailureRetryListener implements View.OnClickListener {
    final MemberActivity activity;

    FailureRetryListener(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.loadIntro();
    }
}
