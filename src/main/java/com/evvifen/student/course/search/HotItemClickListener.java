package com.evvifen.student.course.search;

import android.view.View;

/**
 * Handles a click on one hot keyword button by passing that button's keyword to the holder's
 * clickListener. The listener is read at click time, and nothing happens when none is set.
 */
class HotItemClickListener implements View.OnClickListener {

    final SearchKeywordAdapter.HotKeywordViewHolder holder;
    final String keyword;

    HotItemClickListener(SearchKeywordAdapter.HotKeywordViewHolder holder, String keyword) {
        this.holder = holder;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        if (holder.clickListener != null) {
            holder.clickListener.onKeywordSelected(keyword);
        }
    }
}
