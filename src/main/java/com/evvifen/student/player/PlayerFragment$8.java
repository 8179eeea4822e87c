package com.evvifen.student.player;

import android.support.v4.widget.SwipeRefreshLayout;

class PlayerFragment$8 implements SwipeRefreshLayout.OnRefreshListener {
    final PlayerFragment fragment;

    PlayerFragment$8(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1; scroll paging continues from here.
        fragment.mPageNum = 1;
        //刷新章节列表
        fragment.doRequestPlayList(false);
    }
}
