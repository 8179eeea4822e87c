/*
 * One-shot global layout listener that stores the measured height of the fragment's content view
 * in its contentHeight field.
 */
package com.evvifen.student.course_package;

import android.view.ViewTreeObserver;

class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PackageHomeFragment fragment;

    HomeLayoutListener(PackageHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the height is captured once, after the first layout pass, and not on
        // every later layout.
        fragment.contentView.getViewTreeObserver().
                removeOnGlobalLayoutListener(this);
        fragment.contentHeight = fragment.contentView.getHeight();
    }
}
