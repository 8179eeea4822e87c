/*
 * A click on the home fragment's loading view reruns its initData, retrying the full forum load.
 */
package com.evvifen.student.bbs.home;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final BBSHomeFragment fragment;

    RetryClickListener(BBSHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.initData();
    }
}
