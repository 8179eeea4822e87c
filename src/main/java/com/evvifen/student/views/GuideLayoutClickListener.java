/*
 * Click handler for the dimmed background of a GuideOverlay. It first hands the tapped view to the
 * overlay listener's onViewClick, if one was given, and then removes the overlay layout from the
 * activity's decor view, so any tap on the background dismisses the guide.
 */
package com.evvifen.student.views;

import android.view.View;
import android.widget.FrameLayout;

class GuideLayoutClickListener implements View.OnClickListener {
    final GuideOverlay owner;
    final GuideOverlay.Listener listener;
    final FrameLayout decorView;
    final FrameLayout overlayLayout;

    GuideLayoutClickListener(@SuppressWarnings("UnusedParameters") GuideOverlay owner,
            GuideOverlay.Listener listener,
            FrameLayout decorView,
            FrameLayout overlayLayout) {
        this.owner = owner;
        this.listener = listener;
        this.decorView = decorView;
        this.overlayLayout = overlayLayout;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onViewClick(v);
        }
        decorView.removeView(overlayLayout);
    }
}
