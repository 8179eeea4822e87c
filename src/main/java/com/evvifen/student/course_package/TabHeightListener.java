/*
 * One-shot layout listener that runs once the tab view is laid out. It makes the ViewPager taller
 * than the fragment's view by the tab's top offset plus its icon height, and sets that same amount
 * as the scroll range of the fragment's root CollapseTabIconFrameLayout.
 */
package com.evvifen.student.course_package;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.evvifen.student.views.CollapseTabIconFrameLayout;
import com.evvifen.student.views.CustomTabView;

class TabHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PackageHomeFragment fragment;
    final CustomTabView tabView;

    TabHeightListener(PackageHomeFragment fragment, CustomTabView tabView) {
        this.fragment = fragment;
        this.tabView = tabView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the sizes are applied once, on the first layout pass.
        tabView.getViewTreeObserver().
                removeOnGlobalLayoutListener(this);
        View icon = tabView.getIcon();
        int marginTop = tabView.getTop();
        ViewGroup.LayoutParams layoutParams = fragment.viewPager.getLayoutParams();
        if (layoutParams == null) {
            // With no params yet, FrameLayout params of -1 by -1 are used, and their height is
            // then overwritten.
            layoutParams = new FrameLayout.LayoutParams(-1, -1);
        }
        // E.g. fragment height 1000, tab top 40 and icon height 60 give a pager height of 1100 and
        // a scroll range of 100.
        layoutParams.height = fragment.getView().getHeight() + marginTop + icon.getHeight();
        fragment.viewPager.setLayoutParams(layoutParams);
        int scrollRange = icon.getHeight() + marginTop;
        CollapseTabIconFrameLayout collapseLayout =
                (CollapseTabIconFrameLayout) fragment.getView();
        collapseLayout.setScrollRange(scrollRange);
    }
}
