/*
 * View holder for a clickable row with an arrow icon and a progress view, where the listener says
 * whether the row can expand and whether it is loading. Expanded states live in a
 * SparseBooleanArray keyed by position that the caller supplies through bind or setArrowRotation,
 * and onClick reads it. One of those calls must run before the first click.
 */
package com.evvifen.student.foundation;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.evvifen.student.R;

public class ArrowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final String TAG = "ArrowViewHolder";
    private final ArrowListener listener;
    private final ImageView arrowImage;
    private final View progressBar;
    /**
     * Not owned here; the same array instance passed in is read on every click.
     */
    private SparseBooleanArray expandedStates;
    private int position;

    public interface ArrowListener {
        boolean isExpandable();

        boolean isLoading();
    }

    public ArrowViewHolder(View v, ArrowListener listener) {
        super(v);
        this.listener = listener;
        v.setOnClickListener(this);
        arrowImage = (ImageView) v.findViewById(R.id.arrow_label_iv);
        progressBar = v.findViewById(R.id.arrow_label_pb);
    }

    /**
     * Rotates to an absolute angle, so 180 shows the expanded arrow and 0 the collapsed one
     * however often it runs.
     */
    private void animateArrow(float v) {
        arrowImage.animate()
                .setInterpolator(new DecelerateInterpolator(2f))
                .rotation(v)
                .start();
    }

    @Override
    public void onClick(View v) {
        // Clicks on rows that can't expand change nothing.
        if (listener.isExpandable()) {
            if (listener.isLoading()) {
                arrowImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            // A position that has no entry counts as collapsed and turns the arrow back to 0.
            animateArrow(expandedStates.get(position, false) ? 180f : 0f);
        }
    }

    public void showArrow() {
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void bind(SparseBooleanArray expandedStates, int position) {
        this.expandedStates = expandedStates;
        this.position = position;
        progressBar.setVisibility(View.GONE);
        arrowImage.setVisibility(View.VISIBLE);
        // Binding always animates back to 0 whatever the stored state, and also clears any loading
        // display.
        animateArrow(0f);
        this.expandedStates.get(position, false);
    }

    public void setArrowRotation(SparseBooleanArray expandedStates, int position) {
        this.expandedStates = expandedStates;
        this.position = position;
        // Sets the angle at once with no animation, matching the stored state.
        arrowImage.setRotation(this.expandedStates.get(position, false) ? 180f : 0f);
    }
}
