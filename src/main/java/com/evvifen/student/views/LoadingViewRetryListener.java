/*
 * Forwards a tap to the LoadingView's retryListener. The field is read at click time, so a
 * listener set later still gets the tap, and without one the tap does nothing.
 */
package com.evvifen.student.views;

import android.view.View;

class LoadingViewRetryListener implements View.OnClickListener {
    final LoadingView loadingView;

    LoadingViewRetryListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override public void onClick(View v) {
        if (loadingView.retryListener != null) {
            loadingView.retryListener.onRetryRequestClick();
        }
    }
}
