/*
 * Retry handler for the loading view: it shows the loading dialog, then reruns the fragment's
 * first load from page 1.
 */
package com.evvifen.student.personal.favourite;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final FavouriteFragment fragment;

    RetryClickListener(FavouriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLoadingDialog();
        fragment.initData();
    }
}
