/*
 * Passes a click on the toggle control to the holder's item-click handling.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

class ItemToggleClickListener implements View.OnClickListener {
    final CourseViewHolder holder;

    ItemToggleClickListener(CourseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.onItemClick();
    }
}
