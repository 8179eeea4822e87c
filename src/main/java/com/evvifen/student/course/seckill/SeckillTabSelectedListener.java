/*
 * Switches the pager when a tab is tapped and swaps tab text colors: red for the selected tab and
 * the primary text color for the tab that was left.
 */
package com.evvifen.student.course.seckill;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evvifen.student.R;

        class SeckillTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {

            final SeckillActivity activity;

            SeckillTabSelectedListener(SeckillActivity activity, ViewPager viewpager) {
                super(viewpager);
                this.activity = activity;
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The base call moves the pager to this tab's position before the recolor.
                super.onTabSelected(tab);
                this.activity.setTabTextColor(R.color.price_red_color, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                this.activity.setTabTextColor(R.color.primary_text, tab);
            }
        }
