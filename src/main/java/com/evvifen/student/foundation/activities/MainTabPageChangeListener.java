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
        if (null != activity.actionTextView) {
            if (position == 2) {
                activity.actionTextView.setText(R.string.send_posts);
            } else {
                activity.actionTextView.setText(R.string.bbs);
            }
        }
    }
}
