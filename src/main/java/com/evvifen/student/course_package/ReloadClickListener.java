package com.evvifen.student.course_package;

import android.view.View;

/**
 * Reload button: refreshes page 1 without the progress bar.
 */
class ReloadClickListener implements View.OnClickListener {
    final PackageListFragment fragment;

    ReloadClickListener(PackageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshData(false);
    }
}
