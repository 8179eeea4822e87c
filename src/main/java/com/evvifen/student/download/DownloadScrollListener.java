/*
 * Keeps the fragment's selectable flag true only while the list is idle. It turns false once
 * dragging or settling starts and back to true when scrolling stops.
 */
package com.evvifen.student.download;

import android.support.v7.widget.RecyclerView;

class DownloadScrollListener extends RecyclerView.OnScrollListener {
    final DownloadFragment fragment;

    DownloadScrollListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        fragment.selectable = newState == RecyclerView.SCROLL_STATE_IDLE;
    }
}
