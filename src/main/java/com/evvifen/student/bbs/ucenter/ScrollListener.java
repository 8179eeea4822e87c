/*
 * Passes each scroll-state change of the post list to the loader, which decides whether a next
 * page is needed.
 */
package com.evvifen.student.bbs.ucenter;

import android.support.v7.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {
    final BBSPostListActivity.PostListLoader loader;
    final BBSPostListActivity activity;

    ScrollListener(BBSPostListActivity.PostListLoader loader, BBSPostListActivity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // This runs on every state change, both at the start of a drag and when the list settles,
        // so loadMore may be called several times in a row.
        loader.loadMore();
    }
}
