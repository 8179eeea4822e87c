package com.evvifen.student.course.search;

import android.view.ViewTreeObserver;

/**
 * On every layout pass, resizes the suggestion drop-down to fit above the placeholder view.
 */
class DropDownLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
     final SearchActivity activity;

     DropDownLayoutListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        try {
            int[] location = new int[2];
            activity.placeHolderView.getLocationOnScreen(location);
            activity.marginOffset = location[1];
            // Example: placeholder y 600, resultState 100 and status bar 50 give a height of 450.
            activity.searchInput.setDropDownHeight(
                    activity.marginOffset - activity.resultState - activity.statusBarHeight);
            // An empty list invalidates the adapter instead of signalling a change.
            if (activity.suggestions.size() == 0) {
                activity.suggestionAdapter.notifyDataSetInvalidated();
            } else {
                activity.suggestionAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
