/*
 * Endless scrolling for the chapter list. On each scroll it checks whether the end of the list is
 * on screen. If no load is running and pages remain, it advances mPageNum, shows the footer and
 * requests the next page.
 */
package com.evvifen.student.player;

import android.support.v7.widget.RecyclerView;

class PlayListScrollListener extends RecyclerView.OnScrollListener {
    final PlayerFragment fragment;

    PlayListScrollListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        int childCount = fragment.mLayoutManager.getChildCount();
        int totalCount = fragment.mLayoutManager.getItemCount();
        int position = fragment.mLayoutManager.findFirstVisibleItemPosition();

        // mLoading blocks duplicate requests while scroll events keep coming; no request is made
        // until it is false again.
        if (!fragment.mLoading && fragment.mPageNum < fragment.mTotalPageNum) {
            // The first visible index plus the visible child count reaching the total means the
            // last item is on screen, for example 12 + 8 >= 20.
            if ((childCount + position) >= totalCount) {
                // 滚动到底 加载下一页
                fragment.mLoading = true;
                try {
                    fragment.mPageNum++; // 页码+1
                    fragment.mPlayListAdapter.setFooterVisible(true);
                    fragment.doRequestPlayList(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
