/*
 * Forwards a tap on the adapter's clear-history row to the adapter's keywordClickListener. The
 * listener is read at click time, and nothing happens when none is set.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.foundation.TextLabelViewHolder;

class ClearHistoryClickCallback implements TextLabelViewHolder.ItemClickListener {

    final SearchKeywordAdapter adapter;

    ClearHistoryClickCallback(SearchKeywordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick() {
        if (adapter.keywordClickListener != null) {
            adapter.keywordClickListener.clearHistory();
        }
    }
}
