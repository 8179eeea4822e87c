/*
 * Keeps the tab row in step with pager swipes and colors the newly selected tab red. The base call
 * selects that tab, which lets the tab-selected listener recolor the tab that was left.
 */
package com.evvifen.student.course.seckill;

import android.support.design.widget.TabLayout;

import com.evvifen.student.R;

    class SeckillTabPageListener extends TabLayout.TabLayoutOnPageChangeListener {

        final SeckillActivity activity;

        SeckillTabPageListener(SeckillActivity activity, TabLayout layout) {
            super(layout);
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            try {
                super.onPageSelected(position);
                // The tab is looked up through the activity's field at call time; a missing tab
                // throws and the exception is caught.
                this.activity.setTabTextColor(R.color.price_red_color, this.activity.tabLayout.getTabAt(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
