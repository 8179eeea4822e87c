/*
 * Outside check mode, a long press asks the action listener to delete the item by id and by the
 * position given at construction. It always returns true, so the press is consumed even when
 * nothing is done.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final CourseViewHolder holder;
    final int position;

    ItemLongClickListener(CourseViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!holder.checkMode){
            if (holder.actionListener !=null){
                holder.actionListener.onItemDelete(holder.item.getId(), position);
            }
        }
        return true;
    }
}
