/*
 * Click listener that makes the package list activity load its categories again, whatever view was
 * clicked.
 */
package com.evvifen.student.course_package;

import android.view.View;

class PackageListClickListener implements View.OnClickListener {
    final PackageListActivity activity;

    PackageListClickListener(PackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v1) {
        activity.loadCategories();
    }
}
