package com.evvifen.student.bbs.home;

import android.view.View;

/**
 * Retry action for BBSListFragment; it always restarts from the first page.
 */
class RetryClickListener2 implements View.OnClickListener {
    final BBSListFragment fragment;

    RetryClickListener2(BBSListFragment bbsListFragment) {
        this.fragment = bbsListFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.refreshFirstPage(false);
    }
}
