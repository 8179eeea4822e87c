/*
 * Click handler for the loading view's retry action. It reruns the fragment's initData, which
 * checks the network and reloads from page 1.
 */
package com.evvifen.student.course.train_ranking;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final RankingFragment fragment;

    RetryClickListener(RankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.initData();
    }
}
