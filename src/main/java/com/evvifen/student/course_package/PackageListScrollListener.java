/*
 * Scroll listener for the package list fragment: on each scroll the fragment first gets its
 * load-more check, then HidingScrollListener's own handling runs. The up, down, show and hide
 * events it produces are passed on to the fragment's scrollCallback.
 */
package com.evvifen.student.course_package;

import android.support.v7.widget.RecyclerView;

import com.evvifen.student.views.recyclerview.HidingScrollListener;

class PackageListScrollListener extends HidingScrollListener {
    final PackageListFragment fragment;

    PackageListScrollListener(PackageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Runs before the base class's handling on every scroll event.
        fragment.onScrollLoading();
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrolledDown(int type, int distance) {
        // Each event is dropped when no scrollCallback is set; the same check guards the other
        // three events.
        if (fragment.scrollCallback != null) {
            fragment.scrollCallback.onScrolledDown(type, distance);
        }
    }

    @Override
    public void onScrolledUp(int type, int distance) {
        if (fragment.scrollCallback != null) {
            fragment.scrollCallback.onScrolledUp(type, distance);
        }
    }

    @Override
    public void onShow() {
        if (fragment.scrollCallback != null) {
            fragment.scrollCallback.onShow();
        }
    }

    @Override
    public void onHide() {
        if (fragment.scrollCallback != null) {
            fragment.scrollCallback.onHide();
        }
    }
}
