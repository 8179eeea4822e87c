/*
 * Click handler for the overlay's closing image. It passes the tapped view to the listener's
 * onClick, if a listener was given, and then removes the overlay layout from the decor view, so
 * the guide disappears after the callback has run.
 */
package com.evvifen.student.views;

import android.view.View;
import android.widget.FrameLayout;

class GuideViewClickListener implements View.OnClickListener {
    final GuideOverlay owner;
    final GuideOverlay.Listener listener;
    final FrameLayout decorView;
    final FrameLayout overlayLayout;

    GuideViewClickListener(@SuppressWarnings("UnusedParameters") GuideOverlay owner,
            GuideOverlay.Listener listener,
            FrameLayout decorView,
            FrameLayout overlayLayout) {
        this.owner = owner;
        this.listener = listener;
        this.decorView = decorView;
        this.overlayLayout = overlayLayout;
    }

    @Override public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        decorView.removeView(overlayLayout);
    }
}
