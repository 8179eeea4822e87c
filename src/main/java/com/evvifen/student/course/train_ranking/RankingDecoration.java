/*
 * Draws the current user's own ranking row, which the fragment holds as a detached view, over the
 * list, and reserves space for it. It uses the rule that adapter position p shows rank p + 3. The
 * row is pinned to the top edge when the user's list row has scrolled to or above the first
 * visible row, drawn over that row while it is on screen, and pinned to the bottom otherwise.
 * getItemOffsets makes room for the taller overlay and for a bottom-pinned overlay after the last
 * row. Both methods do nothing while the fragment has no selfRanking.
 */
package com.evvifen.student.course.train_ranking;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class RankingDecoration extends RecyclerView.ItemDecoration {

    final RankingFragment fragment;

    RankingDecoration(RankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (fragment.selfRanking != null) {
            c.save();
            // Defaults to pinning at the bottom, and stays so when three or fewer children are
            // laid out.
            int viewState = -1;
            final int index = fragment.selfRanking.getIndex();
            if (parent.getChildCount() > 3) {
                final int firstCompletelyVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
                final int lastCompletelyVisibleItemPosition = fragment.layoutManager.findLastVisibleItemPosition();
                // Example with first visible position 5 and last visible position 12: an index of
                // 8 or less pins to the top, 9 to 14 draws over the row at position index - 3, and
                // 15 or more pins to the bottom.
                if (index <= firstCompletelyVisibleItemPosition + 3) {
                    viewState = 1;
                } else if (index > firstCompletelyVisibleItemPosition + 3 && index < lastCompletelyVisibleItemPosition + 3) {
                    viewState = 0;
                } else if (index >= lastCompletelyVisibleItemPosition + 3) {
                    viewState = -1;
                }
                // Ranks 1 to 3 are already shown in the header, and an index of -1 also falls
                // here, so both pin to the bottom.
                if (index <= 3) viewState = -1;
            }
            switch (viewState) {
                case 0:
                    View firstVisibleView = fragment.layoutManager.findViewByPosition(fragment.selfRanking.getIndex() - 3);
                    // The overlay is taller than the row by this amount. Shifting the canvas up by
                    // it lines up the overlay's bottom with the row's bottom, filling the extra
                    // top offset that getItemOffsets gave that row.
                    int firstCompletelyViewHeight = fragment.selfItemHeight - firstVisibleView.getHeight();
                    fragment.selfItemView.layout(0, firstVisibleView.getTop(), fragment.recyclerView.getWidth(), firstVisibleView.getTop() + fragment.selfItemHeight);
                    c.translate(0, firstVisibleView.getY() - firstCompletelyViewHeight);
                    break;
                case 1:
                    fragment.selfItemView.layout(0, fragment.recyclerView.getTop(), fragment.recyclerView.getWidth(), fragment.recyclerView.getTop() + fragment.selfItemHeight);
                    c.translate(0, fragment.recyclerView.getTop());
                    break;
                case -1:
                    fragment.selfItemView.layout(0, fragment.recyclerView.getBottom() - fragment.selfItemHeight, fragment.recyclerView.getWidth(), fragment.recyclerView.getBottom());
                    c.translate(0, fragment.recyclerView.getBottom() - fragment.selfItemHeight);
                    break;
            }
            // The view has no parent, so it is drawn by hand onto the translated canvas; save and
            // restore keep the translation from reaching later drawing.
            fragment.selfItemView.draw(c);
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (fragment.selfRanking != null) {
            boolean find = false;
            final int index = fragment.selfRanking.getIndex();
            // Only ranks beyond the header have their own list row.
            if (index > 3) {
                int position = parent.getChildAdapterPosition(view);
                //如果在前3名之外才搜索item
                if (position + 3 == index) {
                    //排行比较靠前
                    if (view.getHeight() == 0) {
                        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        outRect.top = fragment.selfItemHeight - view.getMeasuredHeight();
                        outRect.bottom = 0;
                    } else {
                        outRect.top = fragment.selfItemHeight - view.getHeight();
                        outRect.bottom = 0;
                    }
                    find = true;

                } else {
                    //排行较后
                    int itemCount = parent.getAdapter().getItemCount();
                    position = parent.getChildAdapterPosition(view);
                    if (position == itemCount - 1) {
                        // The last position shows rank itemCount + 2. A higher rank means the
                        // user's row is not in the list, so bottom space equal to the overlay
                        // height lets the last row scroll clear of the bottom-pinned overlay.
                        if (index > (itemCount + 2)) {
                            outRect.top = 0;
                            outRect.bottom = fragment.selfItemHeight;
                            find = true;
                        }
                    }
                }
            }
            // Rows are recycled, so any row that is not the target gets its offsets reset to zero.
            if (!find) {
                outRect.top = 0;
                outRect.bottom = 0;
            }
        }
    }
}
