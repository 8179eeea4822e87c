/*
 * Passes a click on the retry control to the holder's item-click handling.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

class ItemRetryClickListener implements View.OnClickListener {
    final CourseViewHolder holder;

    ItemRetryClickListener(CourseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.onItemClick();
    }
}
