/*
 * Lets the refer view scroll its child only once no part of the tab bar is visible.
 */
package com.evvifen.student.course.detail;

import android.graphics.Rect;

import com.evvifen.student.views.CourseDetailReferView;
import com.evvifen.student.views.tab.CustomTabLayout;

class TabHiddenChecker implements CourseDetailReferView.ChildScrollEnableListener {
    final CourseIntroFragment fragment;
    final CustomTabLayout tabLayout;
    final Rect visibleRect;

    TabHiddenChecker(CourseIntroFragment introFragment, CustomTabLayout tabLayout, Rect rect) {
        fragment = introFragment;
        this.tabLayout = tabLayout;
        visibleRect = rect;
    }

    @Override
    public boolean isChildScrollEnabled() {
        // The global rect is overwritten at once, and only the result of getLocalVisibleRect
        // counts: a fully hidden tab bar returns true.
        tabLayout.getGlobalVisibleRect(visibleRect);
        return !tabLayout.getLocalVisibleRect(visibleRect);
    }
}
