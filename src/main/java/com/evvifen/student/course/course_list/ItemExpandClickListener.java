/*
 * Passes a click on the expand control to the holder's item-click handling.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

class ItemExpandClickListener implements View.OnClickListener {
    final CourseViewHolder holder;

    ItemExpandClickListener(CourseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.onItemClick();
    }
}
