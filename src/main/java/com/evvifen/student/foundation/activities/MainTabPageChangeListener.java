package com.evvifen.student.foundation.activities;

import android.support.design.widget.TabLayout;

import com.evvifen.student.R;

class MainTabPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {
    final MainActivity activity;

    MainTabPageChangeListener(MainActivity activity, TabLayout tabLayout) {
        super(tabLayout);
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The forum tab's title reads "send posts" while the forum page shows: tapping it then
        // opens the editor (LoginTabClickListener).
        if (null != activity.bbsBadge) {
            if (position == 2) {
                activity.bbsBadge.setText(R.string.send_posts);
            } else {
                activity.bbsBadge.setText(R.string.bbs);
            }
        }
    }
}
