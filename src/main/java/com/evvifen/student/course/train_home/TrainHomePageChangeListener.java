/*
 * Keeps two page-indicator images in step with a ViewPager. On each page change it reads the first
 * two children of the activity's indicatorLayout as ImageViews.
 */
package com.evvifen.student.course.train_home;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.evvifen.student.R;

class TrainHomePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final TrainHomeActivity activity;

    TrainHomePageChangeListener(TrainHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int index) {
        super.onPageSelected(index);
        ImageView firstIndicator = (ImageView)this.activity.indicatorLayout.getChildAt(0);
        ImageView secondIndicator = (ImageView)this.activity.indicatorLayout.getChildAt(1);
        // The selected page's indicator gets view_pager_indicator_default and the other gets the
        // second drawable; index 1 gives the first image the second drawable and the second image
        // the default.
        int resId = 0 == index ? R.drawable.view_pager_indicator_default : R.drawable.view_pager_indicator_b4c7fd;
        firstIndicator.setImageResource(resId);
        resId = 1 == index ? R.drawable.view_pager_indicator_default : R.drawable.view_pager_indicator_b4c7fd;
        secondIndicator.setImageResource(resId);
    }
}
