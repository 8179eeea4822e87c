/*
 * Toggles a lesson's checked state in the train lesson grid and keeps the fragment's selection in
 * step with the view.
 */
package com.evvifen.student.download.download_choice;

import android.view.View;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;

class LessonCheckClickListener implements View.OnClickListener {
    final TrainLesson lesson;
    final TrainModuleGridFragment.TrainLessonAdapter.LessonViewHolder viewHolder;
    /**
     * Only compared with 1: any other value shows a toast when selection is disabled.
     */
    final int mode;
    /**
     * Shared array whose first element says whether selection is enabled; it is read at click
     * time, so later changes take effect.
     */
    final boolean[] checkedFlags;
    final TrainModuleGridFragment.TrainLessonAdapter adapter;

    LessonCheckClickListener(TrainModuleGridFragment.TrainLessonAdapter trainLessonAdapter,
                             boolean[] booleans,
                             int i,
                             TrainModuleGridFragment.TrainLessonAdapter.LessonViewHolder holder,
                             TrainLesson trainLesson) {
        adapter = trainLessonAdapter;
        checkedFlags = booleans;
        mode = i;
        viewHolder = holder;
        lesson = trainLesson;
    }

    @Override
    public void onClick(View view) {
        // With checkedFlags[0] false and mode 1 neither branch runs and the click is ignored; with
        // mode 0 the toast is shown.
        if (!checkedFlags[0] && mode != 1) {
            CtoApplication.getInstance().showToast(R.string.process_on_pc);
        } else if (checkedFlags[0]) {
            // The view's current check state decides the direction, so each add or remove in the
            // fragment matches the visual change.
            if (viewHolder.view.isChecked()) {
                viewHolder.view.setCheck(false);
                adapter.fragmentRef.get().removeLesson(lesson);
            } else {
                viewHolder.view.setCheck(true);
                adapter.fragmentRef.get().addLesson(lesson);
            }
        }
    }
}
