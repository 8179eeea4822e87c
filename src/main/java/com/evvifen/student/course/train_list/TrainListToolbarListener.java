/*
 * Toolbar listener for TrainListActivity that finishes the activity when back is tapped.
 */
package com.evvifen.student.course.train_list;

import com.evvifen.student.views.CommonToolbar;

class TrainListToolbarListener implements CommonToolbar.ToolbarListener {
    final TrainListActivity activity;

    TrainListToolbarListener(TrainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        this.activity.finish();
    }

    /**
     * The right-image, right-text and title callbacks do nothing, so those toolbar taps have no
     * effect.
     */
    @Override
    public void onRightImageClick() {
    }

    @Override
    public void onRightTextClick() {
    }

    @Override
    public void onTitleClick() {
    }
}
