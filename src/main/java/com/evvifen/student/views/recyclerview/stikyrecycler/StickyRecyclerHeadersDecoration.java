/*
 * Draws group headers over a RecyclerView, taking the groups from a StickyHeaderAdapter.
 * getItemOffsets opens a gap one header high above each row that starts a group, and onDrawOver
 * paints the header into that gap after the rows are drawn. Both take their header views from
 * getHeader, which builds one view per header id and caches it until invalidateHeaders.
 */
package com.evvifen.student.views.recyclerview.stikyrecycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Leaves room above the first row of each group and draws the group's header there; when sticky,
 * the header of the topmost group stays pinned at the top until the next header pushes it away.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderAdapter adapter;
    private final boolean sticky;
    /**
     * Header holders by id, each bound with the first position that asked for it. Data changes
     * show only after invalidateHeaders.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyHeaderAdapter adapter, boolean sticky) {
        this.adapter = adapter;
        this.sticky = sticky;
    }

    /**
     * Drops the cached headers so they are bound again.
     */
    public void invalidateHeaders() {
        headers.clear();
    }

    private boolean startsGroup(int position) {
        long id = adapter.getHeaderId(position);
        // For ids 5, 5, 7 the rows give true, false, true. Rows with id -1 never start a group.
        return id != -1 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.createHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // Built only once, at the list's exact inner width and with unbounded height, so a
            // wrap_content header takes its natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            header.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, 0, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
            // Layout gives getHeight the value that getItemOffsets uses. The header's place on
            // screen comes from the canvas translation.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && startsGroup(position)) {
            top = getHeader(parent, position).getHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        long drawnId = -1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            long id = adapter.getHeaderId(position);
            // drawnId skips the following children that carry the id just drawn, so a run of one
            // group draws a single header.
            if (id == -1 || id == drawnId) {
                continue;
            }
            boolean first = startsGroup(position);
            // Other rows draw nothing. The exception is the topmost child in sticky mode, which
            // carries its group's header after the group's first row has scrolled away.
            if (!first && !(sticky && i == 0)) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (sticky && i == 0) {
                // Pins the header at the top: a first child at -100 under a 40 px header would put
                // the header at -140, and this raises it to 0.
                top = Math.max(0, top);
                // the next group's header pushes this one up
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPos = parent.getChildAdapterPosition(next);
                    if (nextPos != RecyclerView.NO_POSITION && nextPos < adapter.getItemCount()
                            && adapter.getHeaderId(nextPos) != id && startsGroup(nextPos)) {
                        // The pinned header must end where the next header starts, which is
                        // next.getTop() minus one header height. With height 40 and the next
                        // group's row at 60, top becomes min(0, 60 - 80) = -20.
                        top = Math.min(top, next.getTop() - 2 * header.getHeight());
                        break;
                    }
                }
            }
            c.save();
            c.translate(parent.getPaddingLeft(), top);
            header.draw(c);
            c.restore();
            drawnId = id;
        }
    }
}
