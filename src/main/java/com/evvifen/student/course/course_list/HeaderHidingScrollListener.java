/*
 * Moves the activity's filter header in step with list scrolling. headerOffset, shared with the
 * activity, holds how far the header is pushed up and is kept between 0 and headerHeight; it is
 * applied as negative translation when scrolling comes to rest. The base class's show and hide
 * callbacks animate the header only when more than four courses are listed.
 */
package com.evvifen.student.course.course_list;

import android.support.v7.widget.RecyclerView;

import com.evvifen.student.views.recyclerview.HidingScrollListener;

class HeaderHidingScrollListener extends HidingScrollListener {
    final AllCourseActivity activity;

    HeaderHidingScrollListener(AllCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Runs on every scroll event, before the base class sorts the event into down, up, show or
        // hide.
        activity.onEnterAnimationEnd();
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrolledDown(int dy, int newState) {
        if (activity.headerOffset <= activity.headerHeight) {
            activity.headerOffset += dy;
            // Example: headerHeight 120, offset 100 and dy 50 give 150, clamped to 120, so the
            // header ends a full header height above its rest position.
            if (activity.headerOffset > activity.headerHeight) {
                activity.headerOffset = activity.headerHeight;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 滑动状态为静止
                activity.filterHeader.setTranslationY(-activity.headerOffset);
                if (activity.headerHidden) {
                    activity.setHeaderHidden(false);
                }
            }
        }
    }

    @Override
    public void onScrolledUp(int dy, int newState) {
        // 检查header状态
        if (activity.headerState == AllCourseActivity.HeaderState.HEADER_ALL_SHOW && newState != RecyclerView.SCROLL_STATE_IDLE) {
            // A fully shown header is hidden as soon as an up-scroll is still in motion.
            onHide();
        }
        // 列表滚动停止时，显示header
        if (activity.headerOffset <= activity.headerHeight && newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.headerOffset += dy;
            // Example: offset 30 plus dy -50 gives -20, which is reset to 0, and any running
            // header animation is cancelled.
            if (activity.headerOffset < 0) {
                activity.headerOffset = 0;
                if (activity.headerAnimator != null) {
                    activity.headerAnimator.cancel();
                }
            }
            activity.filterHeader.setTranslationY(-activity.headerOffset);
            if (activity.headerHidden) {
                activity.setHeaderHidden(false);
            }
        }
    }

    @Override
    public void onShow() {
        if (activity.courses != null && activity.courses.size() > 4) {
            activity.showHeader();
            if (activity.headerHidden) {
                activity.setHeaderHidden(false);
            }
        }
    }

    @Override
    public void onHide() {
        if (activity.courses != null && activity.courses.size() > 4) {
            activity.hideHeader();
            if (!activity.headerHidden) {
                activity.setHeaderHidden(true);
            }
        }
    }
}
