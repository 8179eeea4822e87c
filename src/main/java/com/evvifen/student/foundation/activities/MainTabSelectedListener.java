/*
 * Reacts to a main tab being chosen. It moves the activity's pager to the same position, then
 * refreshes the fragment behind tab 1, 2 or 3 if that fragment has been created.
 */
package com.evvifen.student.foundation.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evvifen.student.utils.Constant;
import com.umeng.analytics.MobclickAgent;

class MainTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {
    final MainActivity activity;

    MainTabSelectedListener(MainActivity activity, ViewPager viewPager) {
        super(viewPager);
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Passing false jumps straight to the page instead of scrolling through the pages in
        // between.
        activity.mainViewPager.setCurrentItem(position, false);
        if (position == 3 && null != activity.downloadFragment) {
            activity.downloadFragment.refreshPage();
        }
        if (position == 1 && null != activity.navigationFragment) {
            activity.navigationFragment.initData();
        }
        // Tab 2 also reloads its fragment and logs an analytics event each time it is selected.
        if (position == 2 && null != activity.bbsFragment) {
            activity.bbsFragment.reload();
            MobclickAgent.onEvent(activity, new String(Constant.PaddingChars.I));
        }
    }
}
