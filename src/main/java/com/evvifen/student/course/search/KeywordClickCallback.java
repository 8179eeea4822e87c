/*
 * Forwards a tap on one keyword row to the adapter's keywordClickListener with that row's keyword.
 * The listener is read at click time, and nothing happens when none is set.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.foundation.TextLabelViewHolder;

class KeywordClickCallback implements TextLabelViewHolder.ItemClickListener {

    final SearchKeywordAdapter adapter;
    final String keyword;

    KeywordClickCallback(SearchKeywordAdapter adapter, String keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    @Override
    public void onItemClick() {
        if (adapter.keywordClickListener != null) {
            adapter.keywordClickListener.onKeywordSelected(keyword);
        }
    }
}
