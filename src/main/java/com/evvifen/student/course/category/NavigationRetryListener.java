/*
 * Runs the fragment's initData again when the retry is tapped, to reload or show offline state.
 */
package com.evvifen.student.course.category;

import android.view.View;

class NavigationRetryListener implements View.OnClickListener {
    final NavigationFragment fragment;
    NavigationRetryListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.initData();
    }
}
