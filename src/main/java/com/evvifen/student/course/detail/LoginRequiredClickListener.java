/*
 * Starts checkout for the current course when the user is logged in.
 */
package com.evvifen.student.course.detail;

import android.view.View;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;

class LoginRequiredClickListener implements View.OnClickListener {
    final CoursePlayActivity activity;

    LoginRequiredClickListener(CoursePlayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // If Constant.isLogin returns false, this handler does nothing more.
        if (Constant.isLogin(activity)) {
            // Playback is paused before checkout opens; checkout gets a one-element array holding
            // the course id, plus false.
            activity.pausePlayback();
            IntentNavigator.startCheckout(activity, new String[] {activity.courseId}, false);
        }
    }
}
