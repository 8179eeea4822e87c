/*
 * Sizes the intro fragment's pager after a layout pass, so that it fills the height between the
 * bottom of the toolbar and tab bar and the top of the bottom bar.
 */
package com.evvifen.student.course.detail;

import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;

import com.evvifen.student.utils.ui.ToastUtils;

class TabPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CoursePlayActivity activity;
    final ViewPager pager;


    TabPositionListener(CoursePlayActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }


    @Override
    public void onGlobalLayout() {
        // Removing itself first makes the measurement run only once.
        pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int[] location2 = new int[2];
        int[] screenLocation = new int[2];
        activity.toolbar.getLocationInWindow(screenLocation);
        activity.bottomBar.getLocationInWindow(location2);
        // Both positions are window coordinates. Example: bottom bar top 1800, toolbar top 50,
        // toolbar height 56 and tab bar height 48 give 1646, plus dpToPx(0.4).
        int offset = location2[1] - screenLocation[1] - activity.toolbar.getHeight() - activity.tabsAppBar.getHeight()
                + ToastUtils.dpToPx(activity.getApplicationContext(), 0.4F);
        activity.introFragment.setPagerHeight(offset);
    }
}
