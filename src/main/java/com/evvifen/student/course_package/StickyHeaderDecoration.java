/*
 * Item decoration that draws a divider over the list at the top edge of adapter row 0 while that
 * row is the first child shown, moved down by the fragment's toolbar offset. It writes the row's
 * bounds into the fragment's headerBounds rect, which it shares with the fragment.
 */
package com.evvifen.student.course_package;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.views.recyclerview.HeaderItemDecoration;

class StickyHeaderDecoration extends HeaderItemDecoration {
    final PackageListFragment fragment;
    final Drawable divider;

    StickyHeaderDecoration(PackageListFragment fragment, Drawable headerDivider, Drawable divider) {
        super(headerDivider);
        this.fragment = fragment;
        this.divider = divider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Saved so the clip and translation below are undone by restoreToCount.
        final int saveCount = c.save();
        final int left;
        final int right;
        // When the list clips to its padding, the divider stays within the padded area; otherwise
        // it spans the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        // All drawing below is moved down by fragment.toolbarOffset pixels.
        int y = fragment.toolbarOffset;
        c.translate(0, y);
        if (parent.getChildCount() > 0) {
            View view = parent.getChildAt(0);
            int position = parent.getChildAdapterPosition(view);
            // Only drawn when the first child is adapter position 0; the divider is as tall as its
            // intrinsic height.
            if (position == 0) {
                parent.getDecoratedBoundsWithMargins(view, fragment.headerBounds);
                divider.setBounds(left, fragment.headerBounds.top,
                        right, fragment.headerBounds.top + divider.getIntrinsicHeight());
                divider.draw(c);
            }
        }
        c.restoreToCount(saveCount);
    }
}
