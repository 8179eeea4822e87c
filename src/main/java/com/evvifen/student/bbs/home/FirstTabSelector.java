/*
 * Selects the first tab on the pager's next global layout, then unregisters itself so later
 * layouts leave the user's tab choice alone.
 */
package com.evvifen.student.bbs.home;

import android.view.ViewTreeObserver;

class FirstTabSelector implements ViewTreeObserver.OnGlobalLayoutListener {
    final BBSHomeFragment fragment;

    FirstTabSelector(BBSHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.tabLayout.getTabAt(0).select();
        fragment.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
