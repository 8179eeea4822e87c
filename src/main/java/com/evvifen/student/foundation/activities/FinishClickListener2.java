package com.evvifen.student.foundation.activities;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
    final WebviewActivity activity;

    FinishClickListener2(WebviewActivity webviewActivity) {
        activity = webviewActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
