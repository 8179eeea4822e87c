/*
 * Click handler that MemberActivity attaches to its loading view; a tap requests the member intro
 * again through the activity's presenter.
 */
package com.evvifen.student.paycenter.member;

import android.view.View;

/**
 * 重试按钮监听器
 */
class LoadingRetryListener implements View.OnClickListener {
    final MemberActivity activity;

    LoadingRetryListener(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.loadIntro();
    }
}
