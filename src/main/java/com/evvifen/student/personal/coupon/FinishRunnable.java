/*
 * Runs after the selection delay: it sets the activity result to code 262 with the given intent
 * and finishes the activity, so the fragment must still be attached when it runs.
 */
package com.evvifen.student.personal.coupon;

import android.content.Intent;

class FinishRunnable implements Runnable {
    final CouponFragment fragment;
    final Intent intent;

    FinishRunnable(CouponFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void run() {
        fragment.getActivity().setResult(262, intent);
        fragment.getActivity().finish();
    }
}
