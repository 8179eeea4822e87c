/*
 * Hides the commit tab's soft keyboard whenever the pager's scroll state changes. Any exception is
 * printed and swallowed, so a failure there never interrupts paging.
 */
package com.evvifen.student.personal.feedback;

import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final FeedbackActivity activity;

    PageChangeListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        try {
            activity.commitFragment.hideInputMethod(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
