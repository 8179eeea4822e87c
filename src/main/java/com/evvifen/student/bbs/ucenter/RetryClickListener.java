/*
 * Calls refresh on the post-list loader when the bound view is clicked, so the list loads again
 * after an error.
 */
package com.evvifen.student.bbs.ucenter;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final BBSPostListActivity.PostListLoader loader;
    final BBSPostListActivity activity;

    RetryClickListener(BBSPostListActivity.PostListLoader loader, BBSPostListActivity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        loader.refresh();
    }
}
