/*
 * Puts the fragment into its refreshing state by calling setRefreshing(true), whichever view was
 * clicked.
 */
package com.evvifen.student.course.search;

import android.view.View;

class SearchFragmentClickListener implements View.OnClickListener {

    final SearchFragment fragment;

    SearchFragmentClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setRefreshing(true);
    }
}
