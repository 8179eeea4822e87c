/*
 * Starts a search when the keyboard's send or search action fires or Enter is pressed, and
 * consumes those events.
 */
package com.evvifen.student.course.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Enter arrives as a down event and an up event. Only the down event, or an IME action
            // with no event, starts a search; both events return true so the up event is consumed
            // too.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                activity.doSearch();
            }
            handled = true;
        }
        return handled;
    }
}
