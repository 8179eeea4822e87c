package com.evvifen.student.course.search;

import android.widget.Filter;

/**
 * The server already picked the suggestions for the typed text, so this filter keeps all of them
 * instead of matching prefixes.
 */
class SuggestionFilter extends Filter {

    final SearchSuggestionAdapter adapter;

    SuggestionFilter(SearchSuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        results.values = adapter.activity.suggestions;
        results.count = adapter.activity.suggestions.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
