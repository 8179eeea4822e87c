/*
 * Routes the list page's snackbar retry to a refetch of its courses, using the swipe spinner
 * instead of the progress bar.
 */
package com.evvifen.student.course.seckill;

import android.view.View;

    class SnackbarRefreshListener implements View.OnClickListener {

        final SeckillListFragment fragment;

        SnackbarRefreshListener(SeckillListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            this.fragment.fetchData(false);
        }
    }
