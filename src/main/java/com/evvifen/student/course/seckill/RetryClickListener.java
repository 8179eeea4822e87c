/*
 * Routes the retry action of the activity's failure snackbar to reload, so the time slots are
 * requested again behind the loading dialog.
 */
package com.evvifen.student.course.seckill;

import android.view.View;

    class RetryClickListener implements View.OnClickListener {

        final SeckillActivity activity;

        RetryClickListener(SeckillActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.reload();
        }
    }
