/*
 * Forwards each check-state change of a course row's box to the holder's action listener, with the
 * row item's id and the new state; with no listener set, the change is ignored.
 */
package com.evvifen.student.course.course_list;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CourseViewHolder holder;

    CheckChangeListener(CourseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (holder.actionListener !=null){
            holder.actionListener.onSelectionChanged(holder.item.getId(), isChecked);
        }
    }
}
