/*
 * Runs on the Timer thread once per second and reports the countdown to the fragment's main-thread
 * handler, which updates the button.
 */
package com.evvifen.student.personal.account.register;

import android.os.Message;

import java.util.TimerTask;

class VcodeCountDownTask extends TimerTask {

    final RegisterFragment fragment;
    final int[] counter;

    VcodeCountDownTask(RegisterFragment fragment, int[] counter) {
        this.fragment = fragment;
        this.counter = counter;
    }

    // Decrements the remaining seconds and posts them to the fragment's handler
    @Override
    public void run() {
        fragment.vcodeEnabled = true;
        // The bounds keep decrementing only while the count is within 0 to 60; a count of 0 posts
        // -1, which the handler also treats as finished.
        if ((counter[0] >= 0) && (counter[0] <= 60)) {
            counter[0]--;
            final Message msg = fragment.handler.obtainMessage(1, counter[0], 0);
            fragment.handler.sendMessage(msg);
        }
    }
}
