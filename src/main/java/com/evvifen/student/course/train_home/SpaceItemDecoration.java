package com.evvifen.student.course.train_home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Insets every row by the same space on the left and the right.
 */
class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    SpaceItemDecoration(TrainCourseFragment fragment, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = space;
        outRect.right = space;
    }
}
