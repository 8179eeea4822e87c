/*
 * Array adapter for the search box's suggestion drop-down that keeps a link to the search
 * activity. It creates its SuggestionFilter once, on the first request, and returns that same
 * filter afterwards.
 */
package com.evvifen.student.course.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Filter;

class SearchSuggestionAdapter extends ArrayAdapter<String> {
    private Filter filter;

    SearchSuggestionAdapter(SearchActivity activity, Context context, int resource, int
            textViewResourceId) {
        super(context, resource, textViewResourceId);
        this.activity = activity;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestionFilter(this);
        }
        return filter;
    }

    final SearchActivity activity;
}
