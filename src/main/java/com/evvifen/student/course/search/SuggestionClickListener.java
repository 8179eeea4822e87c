/*
 * Runs a search for the tapped suggestion through the activity's search fragment; the adapter's
 * items must be strings.
 */
package com.evvifen.student.course.search;

import android.view.View;
import android.widget.AdapterView;

class SuggestionClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

     SuggestionClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // searchFragment must already exist when a suggestion is tapped.
        activity.searchFragment.search((String) parent.getItemAtPosition(position));
    }
}
