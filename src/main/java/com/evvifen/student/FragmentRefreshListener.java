/*
 * Forwards each swipe-to-refresh gesture from a SwipeRefreshLayout to the bound fragment's
 * onSwipeRefresh, keeping no state of its own.
 */
package com.evvifen.student;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 默认的刷新下拉刷新回调
 */
class FragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final BaseFragment fragment;

    FragmentRefreshListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.onSwipeRefresh();
    }
}
