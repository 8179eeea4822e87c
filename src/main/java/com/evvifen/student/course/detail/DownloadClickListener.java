/*
 * Click handler for the course play screen's cart button: it opens the cart if inCart is set, and
 * otherwise starts the add-to-cart action.
 */
package com.evvifen.student.course.detail;

import android.view.View;

import com.evvifen.student.utils.IntentNavigator;

class DownloadClickListener implements View.OnClickListener {
    final CoursePlayActivity activity;


    DownloadClickListener(CoursePlayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // inCart is read at click time, so it always uses the activity's latest value.
        if (activity.inCart) {
            IntentNavigator.startCart(activity, activity.courseId);
        } else {
            activity.onAddToCartClick();
        }
    }
}
