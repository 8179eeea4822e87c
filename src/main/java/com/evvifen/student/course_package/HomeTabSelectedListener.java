/*
 * Tab selection listener that keeps the fragment's ViewPager in step with the chosen tab and
 * switches the active look of custom tab views on and off.
 */
package com.evvifen.student.course_package;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evvifen.student.views.CustomTabView;

class HomeTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {
    final PackageHomeFragment fragment;

    HomeTabSelectedListener(PackageHomeFragment fragment, ViewPager viewPager) {
        super(viewPager);
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The page switch is done here without a scroll animation, since the superclass's
        // onTabSelected is not called.
        fragment.viewPager.setCurrentItem(tab.getPosition(), false);
        // Tabs without a custom view are skipped; a custom view is cast to CustomTabView.
        if (tab.getCustomView() != null) {
            CustomTabView customTab = (CustomTabView)
                    tab.getCustomView();
            customTab.setActive(true);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        super.onTabUnselected(tab);
        if (tab.getCustomView() != null) {
            CustomTabView customTab = (CustomTabView) tab.getCustomView();
            customTab.setActive(false);
        }
    }
}
