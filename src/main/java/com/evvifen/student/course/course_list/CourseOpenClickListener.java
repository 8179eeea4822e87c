/*
 * Opens the course play screen for the row item's id and orig type. It uses the holder's stored
 * context and falls back to the root view's context when that is null.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.view.View;

import com.evvifen.student.utils.IntentNavigator;

class CourseOpenClickListener implements View.OnClickListener {
    final CourseViewHolder holder;

    CourseOpenClickListener(CourseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Context context = holder.context== null?holder.rootView.getContext():holder.context;
        IntentNavigator.startCoursePlay(context, holder.item.getId(),holder.item.getOrigType() );
    }
}
