/*
 * Handles picks in the fragment's sort-level list. A new id, parsed as an integer, is stored in
 * sortId and reported with the category's name through onCateOneSelected; picking the current id
 * again does nothing.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.course.category.Category;

class LevelFilterListener implements CourseFilterFragment.CategoryAdapter.CategorySelectListener {

    final CourseFilterFragment fragment;

    LevelFilterListener(CourseFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCategorySelected(Category category) {
        int selectedId = Integer.parseInt(category.getId());
        if (fragment.sortId != selectedId) {
            fragment.sortId = selectedId;
            if (fragment.filterListener != null) {
                fragment.filterListener.onCateOneSelected(
                        fragment.sortId, category.getName());
            }
        }
    }
}
