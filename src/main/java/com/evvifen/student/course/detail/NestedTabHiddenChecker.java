/*
 * Lets the nested scroll view scroll its child only while the fragment's tab bar is out of view
 * and its refer view pager still shows.
 */
package com.evvifen.student.course.detail;

import android.graphics.Rect;

import com.evvifen.student.views.CourseDetailNestedScrollView;
import com.evvifen.student.views.tab.CustomTabLayout;

class NestedTabHiddenChecker implements CourseDetailNestedScrollView.ChildScrollEnableListener {
    final CourseIntroFragment fragment;
    final CustomTabLayout tabLayout;
    final Rect visibleRect;

    NestedTabHiddenChecker(CourseIntroFragment introFragment, CustomTabLayout tabLayout, Rect rect) {
        this.fragment = introFragment;
        this.tabLayout = tabLayout;
        this.visibleRect = rect;
    }

    @Override
    public boolean isChildScrollEnabled() {
        // One shared Rect is overwritten by every call here, and only the boolean results of the
        // two getLocalVisibleRect calls decide the answer.
        tabLayout.getGlobalVisibleRect(visibleRect);
        boolean tabVisible = tabLayout.getLocalVisibleRect(visibleRect);
        fragment.referViewPager.getGlobalVisibleRect(visibleRect);
        boolean pagerVisible = fragment.referViewPager.getLocalVisibleRect(visibleRect);
        // Example: with the tab bar scrolled fully off and part of the pager on screen, this
        // returns true; if any part of the tab bar shows, it returns false.
        return !tabVisible && pagerVisible;
    }
}
