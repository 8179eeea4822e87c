/*
 * Handles picks in the second-level category list: a changed id is stored in cateTwoId and
 * reported through onSortSelected. When the picked id equals the current top-level id, the stored
 * top-level name is sent instead of the category's own name.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.course.category.Category;

class SubCategoryFilterListener implements CourseFilterFragment.CategoryAdapter.CategorySelectListener {

    final CourseFilterFragment fragment;

    SubCategoryFilterListener(CourseFilterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCategorySelected(Category parent) {
        // 记录id
        int id = Integer.parseInt(parent.getId());
        if (fragment.cateTwoId != id) {
            fragment.cateTwoId = id;
            if(fragment.filterListener!=null){
                String selectedName = fragment.cateTwoId == fragment.cateOneId ? fragment.cateOneName : parent.getName();
                fragment.filterListener.onSortSelected(String.valueOf(fragment.cateTwoId), selectedName);
            }
        }
    }
}
