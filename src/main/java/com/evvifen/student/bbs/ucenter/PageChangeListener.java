/*
 * Keeps the selected tab of BBSPostListActivity in step with the swiped pager page.
 */
package com.evvifen.student.bbs.ucenter;

import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final BBSPostListActivity activity;

    PageChangeListener(BBSPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Page 0 selects tab 1 and page 1 selects tab 2, and any other page changes nothing;
        // PostListPresenter reads 1 as "mythread" and 2 as "myreply".
        if (position == 0) {
            activity.selectTab(1);
        } else if (position == 1) {
            activity.selectTab(2);
        }
    }
}
