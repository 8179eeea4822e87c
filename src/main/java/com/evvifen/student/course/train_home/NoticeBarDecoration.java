package com.evvifen.student.course.train_home;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Pins the live notice bar over the top of the list. The first row is pushed down by the bar's
 * height, so nothing starts hidden under it.
 */
class NoticeBarDecoration extends RecyclerView.ItemDecoration {
    private final View header;
    private final int headerHeight;

    NoticeBarDecoration(TrainLiveFragment fragment, View header, int headerHeight) {
        this.header = header;
        this.headerHeight = headerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top += headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The bar is never attached, so it is laid out by hand to the list's width.
        if (header.getWidth() != parent.getWidth()) {
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
            header.layout(0, 0, parent.getWidth(), headerHeight);
        }
        header.draw(c);
    }
}
