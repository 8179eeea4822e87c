/*
 * Click listener that makes the home fragment run its data setup again, whatever view was clicked.
 */
package com.evvifen.student.course_package;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final PackageHomeFragment fragment;

    RetryClickListener(PackageHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.initData();
    }
}
