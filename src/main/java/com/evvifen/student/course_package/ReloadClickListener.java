package com.evvifen.student.course_package;

import android.view.View;

/**
 * Reload button: calls the fragment's loadData with false.
 */
class ReloadClickListener implements View.OnClickListener {
    final PackageListFragment fragment;

    ReloadClickListener(PackageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadData(false);
    }
}
