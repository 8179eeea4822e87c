/*
 * Runnable that opens the soft keyboard for the search input and moves focus to it, logging any
 * exception.
 */
package com.evvifen.student.course.search;

class FocusSearchInputTask implements Runnable {

    final SearchActivity activity;

    FocusSearchInputTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.showKeyboard(activity.mSearchInput);
            activity.mSearchInput.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
