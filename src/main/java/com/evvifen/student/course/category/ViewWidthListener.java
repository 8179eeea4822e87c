/*
 * On the first global layout, stores the sub category box's width on the fragment, unregisters
 * itself so it runs once, then fills the grid for the entity chosen at registration.
 */
package com.evvifen.student.course.category;

import android.os.Build;
import android.view.ViewTreeObserver;

class ViewWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NavigationFragment fragment;
    final ViewTreeObserver observer;
    final Navigation.CategoryListEntity entity;

    ViewWidthListener(NavigationFragment fragment, ViewTreeObserver observer, Navigation.CategoryListEntity entity) {
        this.fragment = fragment;
        this.observer = observer;
        this.entity = entity;
    }

    @Override
    public void onGlobalLayout() {
        fragment.viewWidth = fragment.subCategoryBox.getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Removing from a dead observer throws, hence the isAlive check; before API 16 only
            // the older method name exists.
            if (observer.isAlive())
                observer.removeOnGlobalLayoutListener(this);
        } else {
            observer.removeGlobalOnLayoutListener(this);
        }
        fragment.showCategory(entity);
    }
}
