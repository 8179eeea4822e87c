/*
 * Click listener that makes the package detail activity load its data again, whatever view was
 * clicked.
 */
package com.evvifen.student.course_package;

import android.view.View;

class PackageDetailClickListener implements View.OnClickListener {
    final PackageDetailActivity activity;

    PackageDetailClickListener(PackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadData();
    }
}
