/*
 * Gives only the item at adapter position 0 a bottom gap the height of the drawable, and paints
 * the drawable in that gap. Every other row gets no offset. The field is protected so that
 * subclasses can reuse the drawable.
 */
package com.evvifen.student.views.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider under the list header (adapter position 0). Subclasses draw over it.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    protected final Drawable headerDivider;

    public HeaderItemDecoration(Drawable headerDivider) {
        this.headerDivider = headerDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int height = headerDivider == null ? 0 : headerDivider.getIntrinsicHeight();
        // getChildAdapterPosition returns -1 for a view with no adapter position, such as one
        // being removed, so that view gets no gap.
        outRect.set(0, 0, 0, parent.getChildAdapterPosition(view) == 0 ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (headerDivider == null) {
            return;
        }
        // The line is drawn only while the position-0 row is attached, so it scrolls away with the
        // header.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == 0) {
                // Unlike DividerItemDecoration, this adds neither margin nor translation, so the
                // line sits right at the child's bottom edge.
                headerDivider.setBounds(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + headerDivider.getIntrinsicHeight());
                headerDivider.draw(c);
            }
        }
    }
}
