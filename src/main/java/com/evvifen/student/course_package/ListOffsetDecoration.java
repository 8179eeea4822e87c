/*
 * Adds a top gap to the list row at adapter position 0 and leaves every other row's offsets as the
 * superclass set them.
 */
package com.evvifen.student.course_package;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;

/**
 * Leaves a gap above the first row, where StickyHeaderDecoration draws its divider.
 */
class ListOffsetDecoration extends RecyclerView.ItemDecoration {

    ListOffsetDecoration(PackageListFragment fragment) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Removed views report NO_POSITION (-1), so only a row bound to position 0 matches.
        if (parent.getChildAdapterPosition(view) == 0) {
            // The dimension is resolved to pixels on each call, so it follows the current density.
            outRect.top = view.getResources().getDimensionPixelSize(R.dimen.dip_10);
        }
    }
}
