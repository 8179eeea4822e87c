/*
 * Retry handler for the loading view: it shows the loading dialog and then re-runs the fragment's
 * initData, which checks connectivity before loading again.
 */
package com.evvifen.student.cart;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CartFragment fragment;

    RetryClickListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLoadingDialog();
        fragment.initData();
    }
}
