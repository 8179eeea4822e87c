/*
 * One-shot layout callback: once the filter header is measured, it copies that height into the
 * activity and into the adapter's placeholder header. It also places the refresh spinner between
 * the header height and the header height plus the toolbar height.
 */
package com.evvifen.student.course.course_list;

import android.os.Build;
import android.view.ViewTreeObserver;

class HeaderHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AllCourseActivity activity;

    HeaderHeightListener(AllCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        final ViewTreeObserver observer = activity.filterHeader.getViewTreeObserver();
        activity.headerHeight = activity.filterHeader.getHeight();
        activity.adapter.setHeaderHeight(activity.headerHeight);
        // 设置ProgressBar的位置
        activity.refreshLayout.setProgressViewOffset(false,
                activity.headerHeight,
                activity.headerHeight + activity.toolbar.getHeight());
        // removeOnGlobalLayoutListener exists only from API 16; earlier releases need the older
        // method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(this);
        } else {
            observer.removeGlobalOnLayoutListener(this);
        }
    }
}
