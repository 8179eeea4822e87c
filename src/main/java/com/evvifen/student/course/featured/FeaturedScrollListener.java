package com.evvifen.student.course.featured;

import android.support.v7.widget.RecyclerView;

/**
 * Asks the featured page for the next news page on every scroll step.
 */
class FeaturedScrollListener extends RecyclerView.OnScrollListener {
    final FeaturedFragment fragment;

    FeaturedScrollListener(FeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        fragment.onScrollLoading();
    }
}
