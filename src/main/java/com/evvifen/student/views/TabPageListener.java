package com.evvifen.student.views;

import android.support.v4.view.ViewPager;

/**
 * Moves CornerTabView's highlight with the pager: page 0 on the left half, page 1 on the right.
 */
class TabPageListener extends ViewPager.SimpleOnPageChangeListener {
    final CornerTabView tabView;

    TabPageListener(CornerTabView cornerTabView) {
        tabView = cornerTabView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabView.setOffset((int) ((position + positionOffset) * tabView.getWidth() / 2 * tabView.widthRatio));
    }
}
