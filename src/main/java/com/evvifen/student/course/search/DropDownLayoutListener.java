/*
 * On each layout pass, sizes the suggestion drop-down so it ends at a holder view's top edge, then
 * refreshes the suggestion adapter.
 */
package com.evvifen.student.course.search;

import android.view.ViewTreeObserver;

class DropDownLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
     final SearchActivity activity;

     DropDownLayoutListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        try {
            int[] location = new int[2];
            activity.dropDownHolder.getLocationOnScreen(location);
            // Height is the holder's screen Y minus resultState and the status bar height; e.g. a
            // holder at 900 px with 60 and 75 gives 765 px.
            activity.marginOffset = location[1];
            activity.mSearchInput.setDropDownHeight(
                    activity.marginOffset - activity.resultState - activity.statusBarHeight);
            // An empty suggestion list invalidates the adapter instead of reporting a change, so
            // observers treat the old rows as no longer valid.
            if (activity.suggestions.size() == 0) {
                activity.mSKAdapter.notifyDataSetInvalidated();
            } else {
                activity.mSKAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
