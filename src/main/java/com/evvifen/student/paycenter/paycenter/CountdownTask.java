/*
 * Timer task that counts down a one-element counter shared with whoever created it and posts each
 * new value to the activity's payHandler as message 3, with the count as arg1.
 */
package com.evvifen.student.paycenter.paycenter;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final PayCenterActivity activity;
    final int[] countdown;

    CountdownTask(PayCenterActivity activity, int[] countdown) {
        this.activity = activity;
        this.countdown = countdown;
    }

    @Override
    public void run() {
        // Only values from 0 to 60 are decremented, so a count of 0 posts -1 once and every later
        // run does nothing.
        if (countdown[0] >= 0 && countdown[0] <= 60) {
            countdown[0]--;
            activity.payHandler.sendMessage(activity.payHandler.obtainMessage(3, countdown[0], 0));
        }
    }
}
