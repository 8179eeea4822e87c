/*
 * Click listener for joining a live lesson. It closes the dialog, shows the fragment's loading
 * dialog, and then asks the fragment's presenter to enter the lesson.
 */
package com.evvifen.student.course.train_home;

import android.app.Dialog;
import android.view.View;

class TrainLiveJoinListener implements View.OnClickListener {
    final Dialog dialog;
    final TrainLiveFragment fragment;
    final int position;
    final TrainVideo video;

    TrainLiveJoinListener(TrainLiveFragment fragment, Dialog dialog, TrainVideo video, int position) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        this.fragment.showLoadingDialog();
        // The item position is passed along unchanged with the video's course and lesson ids.
        this.fragment.getPresenter().enterLesson(this.video.getCourseId(), this.video.getLessonId(), this.position);
    }
}
