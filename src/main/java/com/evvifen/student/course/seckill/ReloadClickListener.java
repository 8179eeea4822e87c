/*
 * Routes a tap on the activity's loading view to reload, which shows the loading dialog and
 * requests the time slots again.
 */
package com.evvifen.student.course.seckill;

import android.view.View;

    class ReloadClickListener implements View.OnClickListener {

        final SeckillActivity activity;

        ReloadClickListener(SeckillActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.reload();
        }
    }
