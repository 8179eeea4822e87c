/*
 * Reloads the review list from page one when the fragment's loading view is clicked, through
 * initData.
 */
package com.evvifen.student.course.review;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final ReviewFragment fragment;

    ReloadClickListener(ReviewFragment reviewFragment) {
        this.fragment = reviewFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.initData();
    }
}
