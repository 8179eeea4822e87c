/*
 * Swipe-to-refresh handler that sets the chapter list back to page one and requests it again, so
 * paging restarts from the first page.
 */
package com.evvifen.student.player;

import android.support.v4.widget.SwipeRefreshLayout;

class PlayListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PlayerFragment fragment;

    PlayListRefreshListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.mPageNum = 1;
        //刷新章节列表
        fragment.doRequestPlayList(false);
    }
}
