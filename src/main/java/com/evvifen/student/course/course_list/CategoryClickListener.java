/*
 * Handles a tap on a category row. It reports the tapped category to the adapter's listener, then
 * moves the one checked box from the previously selected holder to this one. It also records the
 * new selected id and holder on the adapter.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

import com.evvifen.student.course.category.Category;

class CategoryClickListener implements View.OnClickListener{
    final CourseFilterFragment.CategoryAdapter adapter;
    final CourseFilterFragment.CategoryAdapter.CategoryViewHolder holder;

    CategoryClickListener(CourseFilterFragment.CategoryAdapter adapter, CourseFilterFragment.CategoryAdapter.CategoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time rather than fixed at bind time, so it follows the
        // row's current place in the adapter.
        final int position = holder.getAdapterPosition();
        adapter.listener.onCategorySelected((Category) adapter.items.get(position));
        // selectedHolder is null before the first pick; unchecking it first leaves only one box
        // checked.
        if (adapter.selectedHolder!=null){
            adapter.selectedHolder.checkBox.setChecked(false);
        }
        holder.checkBox.setChecked(true);
        adapter.selectedId = ((Category) adapter.items.get(position)).getId();
        adapter.selectedHolder = holder;
    }
}
