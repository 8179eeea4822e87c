/*
 * Routes a tap on the list page's loading view to a fresh fetch of that page's course list, using
 * the swipe spinner rather than the progress bar.
 */
package com.evvifen.student.course.seckill;

import android.view.View;

    class FragmentRefreshListener implements View.OnClickListener {

        final SeckillListFragment fragment;

        FragmentRefreshListener(SeckillListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            this.fragment.fetchData(false);
        }
    }
