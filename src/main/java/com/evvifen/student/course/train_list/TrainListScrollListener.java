package com.evvifen.student.course.train_list;

import android.support.v7.widget.RecyclerView;

/**
 * Every scroll event lets the activity check whether the next page is due.
 */
class TrainListScrollListener extends RecyclerView.OnScrollListener {
    final TrainListActivity activity;

    TrainListScrollListener(TrainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        activity.onEnterAnimationEnd();
    }
}
