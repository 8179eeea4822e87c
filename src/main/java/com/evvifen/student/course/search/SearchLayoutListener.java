/*
 * On the first global layout, copies the height of headerHolder into activity.resultState and then
 * unregisters itself, so the copy happens only once.
 */
package com.evvifen.student.course.search;

import android.view.ViewTreeObserver;

class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SearchActivity activity;

    SearchLayoutListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.resultState = activity.headerHolder.getHeight();
        activity.headerHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
