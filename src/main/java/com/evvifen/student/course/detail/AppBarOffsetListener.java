/*
 * Swaps the course play screen's share and back icons as the app bar collapses, using the black
 * icons once at least 90% of the scroll range is used and the other pair otherwise.
 */
package com.evvifen.student.course.detail;

import android.support.design.widget.AppBarLayout;

import com.evvifen.student.R;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final CoursePlayActivity activity;


    AppBarOffsetListener(CoursePlayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int scrollRange = appBarLayout.getTotalScrollRange();
        // verticalOffset runs from 0 down to minus the range, so a 300px range at offset -270
        // gives 0.9 and picks the black icons; a zero range at offset 0 gives NaN, which fails the
        // test.
        float offsetPercent = (float) Math.abs(verticalOffset) / scrollRange;
        if (offsetPercent >= 0.9F) {
            activity.shareBtn.setImageResource(R.drawable.ic_share_black_23dp);
            activity.backBtn.setImageResource(R.drawable.ic_back_black_23dp);
        } else {
            activity.shareBtn.setImageResource(R.drawable.ic_share_white_23dp);
            activity.backBtn.setImageResource(R.drawable.ic_player_controller_portrait_back_23dp);
        }
    }
}
