/*
 * Click listener that reloads the order through the activity's loadOrderIntent(false), the same
 * call a swipe refresh makes.
 */
package com.evvifen.student.paycenter.paycenter;

import android.view.View;

class RetryClickListener implements View.OnClickListener   {
    final  PayCenterActivity activity;

    RetryClickListener(PayCenterActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadOrderIntent(false);
    }
}
