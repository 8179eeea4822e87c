package com.evvifen.student.course.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Asks for suggestions for every typed keyword. A keyword put into the input by the app itself
 * (textWatcherEnabled false) asks for nothing and turns the watcher on again.
 */
class KeywordWatcher implements TextWatcher {

    final SearchActivity activity;

    KeywordWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!activity.textWatcherEnabled) {
            activity.textWatcherEnabled = true;
            return;
        }
        String keyword = s.toString().trim();
        if (keyword.length() > 0) {
            activity.searchPresenter.loadSuggestions(keyword);
        } else {
            // An emptied input clears the drop down.
            activity.onResult(null);
        }
    }
}
