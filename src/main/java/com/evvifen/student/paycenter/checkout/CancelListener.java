/*
 * Toolbar back handler for CheckoutActivity: pressing back sets result code 4 with a true
 * "cancel_order" extra, then finishes the activity.
 */
package com.evvifen.student.paycenter.checkout;

import android.content.Intent;

import com.evvifen.student.views.CommonToolbar;

class CancelListener extends CommonToolbar.EmptyToolbarListener {
    final CheckoutActivity activity;

    CancelListener(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        Intent i = new Intent();
        i.putExtra("cancel_order", true);
        activity.setResult(4, i);
        activity.finish();
    }

}
