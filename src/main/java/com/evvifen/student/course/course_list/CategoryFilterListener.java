/*
 * Reacts to a top-level category pick in the filter fragment. A repeat of the current pick is
 * ignored; otherwise the new id and name are stored and reported to the filter listener, and the
 * second-level list is then either cleared or reloaded.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.course.category.Category;

class CategoryFilterListener implements CourseFilterFragment.CategoryAdapter.CategorySelectListener {


    final CourseFilterFragment fragment;

    CategoryFilterListener(CourseFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCategorySelected(Category parent) {
        // 记录id
        int id = Integer.parseInt(parent.getId());
        // getId must hold a decimal integer, since parseInt throws NumberFormatException on
        // anything else.
        if (fragment.cateOneId != id) {
            fragment.cateOneId = id;
            fragment.cateOneName = parent.getName();
            if(fragment.filterListener!=null){
                fragment.filterListener.onCateTwoSelected(String.valueOf(fragment.cateOneId), fragment.cateOneName);
            }
            // Id 0 empties the second-level list. Any other id seeds cateTwoId with the parent id
            // and marks that id as selected in the second-level adapter before the reload.
            if (fragment.cateOneId == 0) {
                fragment.cateTwoAdapter.replaceItems(null);
            } else {
                // 加载二级分类
                fragment.cateTwoId = fragment.cateOneId;
                fragment.cateTwoAdapter.setSelectedId(String.valueOf(fragment.cateTwoId));
                fragment.refreshCateTwo();
            }
        }
    }
}
