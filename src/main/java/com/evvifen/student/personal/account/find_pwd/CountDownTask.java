/*
 * Timer task for the verification-code countdown. Each run lowers the shared one-element counter
 * by one and posts the new value to the fragment's handler as message 1, so the button is updated
 * on the handler's thread and not on the timer thread.
 */
package com.evvifen.student.personal.account.find_pwd;

import java.util.TimerTask;

class CountDownTask extends TimerTask {

    final FindPwdMobileFragment fragment;
    final int[] remaining;

    CountDownTask(FindPwdMobileFragment fragment, int[] remaining) {
        this.fragment = fragment;
        this.remaining = remaining;
    }

    @Override
    public void run() {
        fragment.canSendVcode = true;
        // Values outside 0..60 are left untouched. Starting from 60, the runs post 59 down to 0,
        // and 0 makes the handler stop the countdown.
        if (remaining[0] >= 0 && remaining[0] <= 60) {
            remaining[0] = remaining[0] - 1;
            // hand the remaining seconds to the UI thread
            fragment.handler.sendMessage(
                    fragment.handler.obtainMessage(1, remaining[0], 0));
        }
    }
}
