/*
 * Retry button handler. It shows the fragment's loading dialog first and then runs the fragment's
 * initData.
 */
package com.evvifen.student.personal.learnrecord;

import android.view.View;

class RetryClickListener implements View.OnClickListener{
    final LearnRecordFragment fragment;

    RetryClickListener(LearnRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLoadingDialog();
        fragment.initData();
    }
}
