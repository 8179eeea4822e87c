/*
 * Builds a lazy fragment's content view when run: it clears the container, inflates and attaches
 * the view, then lets the fragment set it up.
 */
package com.evvifen.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

class LazyViewRunnable implements Runnable{

    final BaseLazyFragment lazyFragment;

    LazyViewRunnable(BaseLazyFragment fragment) {
        this.lazyFragment = fragment;
    }

    @Override
    public void run() {
        if (lazyFragment.mContainer.getChildCount() != 0) {
            lazyFragment.mContainer.removeAllViews();
        }
        Context context = lazyFragment.getContext();
        // When getContext returns null, nothing is inflated and the container stays empty after
        // the clearing above.
        if (null != context) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View view = lazyFragment.createContentView(mInflater, null);
            lazyFragment.mContainer.addView(view);
            lazyFragment.initContentView(lazyFragment.mContainer);
        }
    }
}
