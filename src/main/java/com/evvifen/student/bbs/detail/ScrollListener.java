/*
 * Infinite scroll for the comment list. When the last item becomes visible and no load is running,
 * it increments the activity's page index and requests the next page. On every scroll it also
 * tells the comment adapter which rows are visible.
 */
package com.evvifen.student.bbs.detail;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final BBSDetailActivity activity;

    ScrollListener(BBSDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of the list is reached
        if (!activity.isLoading && activity.pageIndex < activity.totalComments && firstVisibleItem
                + visibleItemCount >= totalItemCount) {
            // Set before the request so repeated scroll events cannot start a second load; it must
            // be cleared elsewhere before the next page can load. If loadComments throws, the page
            // index stays incremented and the flag stays set.
            activity.isLoading = true;
            try {
                activity.pageIndex++;
                activity.loadComments();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The range is inclusive: with first item 10 and 5 visible, rows 10 to 14 are passed.
        activity.commentAdapter.setVisibleRange(firstVisibleItem, firstVisibleItem +
                visibleItemCount - 1);
    }
}
