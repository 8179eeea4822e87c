/*
 * Routes a row click by mode. In check mode it reports the course and the box's current checked
 * state to the action listener. Otherwise it hands the click to the holder's own item-click
 * handling.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

class CheckableItemClickListener implements View.OnClickListener {
    final CourseViewHolder holder;

    CheckableItemClickListener(CourseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.checkMode){
            if (holder.actionListener !=null){
                holder.actionListener.onItemChecked(holder.item.getCourse(), holder.courseItemView.getCheckBox().isChecked());
            }
        }
        else {
            holder.onItemClick();
        }
    }
}
