/*
 * Forwards category loads to CategoryListRequest, always with all set to false, and hands results
 * to the view through a CategoryRequestCallback that reads this presenter's view.
 */
package com.evvifen.student.course.category;

class CategoryQueryPresenter implements CategoryContract.CategoryQueryListener {
    private final CategoryListRequest requester = new CategoryListRequest();
    final CategoryContract.CategoryCallback view;

    CategoryQueryPresenter(CategoryContract.CategoryCallback view) {
        this.view = view;
    }

    @Override
    public void loadCategories(boolean isVip, boolean isFree) {
        requester.requestCategories(isVip, isFree, false, new CategoryRequestCallback(this));
    }
}
