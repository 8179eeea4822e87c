/*
 * Per-row callback from a CourseViewHolder, bound to one adapter and one holder. Checkbox changes
 * update the adapter's selection, and delete taps go to the adapter's listener.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.CourseViewHolder;

/**
 * holder listener
 */

class FavouriteItemListener implements CourseViewHolder.CourseActionListener {

    final FavouriteAdapter adapter;
    final CourseViewHolder holder;

    FavouriteItemListener(FavouriteAdapter adapter, CourseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onItemChecked(Course course, boolean checked) {
        // Outside edit mode the tap is ignored. In edit mode the holder is set to the opposite of
        // the reported checked value.
        if (adapter.editMode) {
            holder.setChecked(!checked);
        }
    }

    @Override
    public void onItemDelete(String courseId, int position) {
        // Single deletes are blocked in edit mode, where batch deletion applies.
        if (adapter.listener != null && !adapter.editMode) {
            adapter.listener.requestDelete(courseId, position);
        }
    }

    @Override
    public void onSelectionChanged(String courseId, boolean selected) {
        adapter.toggleSelection(selected, courseId);
    }
}
