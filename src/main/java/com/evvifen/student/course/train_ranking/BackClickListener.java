/*
 * Click handler that closes the ranking screen it was given; the toolbar back button uses it.
 */
package com.evvifen.student.course.train_ranking;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final RankingActivity activity;

    BackClickListener(RankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
