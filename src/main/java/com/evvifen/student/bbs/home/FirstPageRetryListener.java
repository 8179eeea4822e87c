/*
 * Click listener that asks BBSListFragment to reload its first page, passing false to
 * refreshFirstPage.
 */
package com.evvifen.student.bbs.home;

import android.view.View;

class FirstPageRetryListener implements View.OnClickListener {
    final BBSListFragment fragment;

    FirstPageRetryListener(BBSListFragment bbsListFragment) {
        this.fragment = bbsListFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.refreshFirstPage(false);
    }
}
