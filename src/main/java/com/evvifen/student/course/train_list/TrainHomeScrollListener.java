package com.evvifen.student.course.train_list;

import android.support.v7.widget.RecyclerView;

/**
 * Every scroll event lets the fragment check whether the next page is due.
 */
class TrainHomeScrollListener extends RecyclerView.OnScrollListener {
    final TrainHomeFragment fragment;

    TrainHomeScrollListener(TrainHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        fragment.onScrollLoading();
    }
}
