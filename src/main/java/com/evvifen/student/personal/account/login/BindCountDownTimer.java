/*
 * Countdown that drives the send-code button on the bind screen: while whole seconds remain it
 * shows the formatted count and keeps the button disabled, then re-enables it with the retry
 * label.
 */
package com.evvifen.student.personal.account.login;

import android.os.CountDownTimer;

import com.evvifen.student.R;

class BindCountDownTimer extends CountDownTimer {
    private final BindAccountActivity activity;

    BindCountDownTimer(BindAccountActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (millisUntilFinished > 0) {
            // Integer division truncates, so 1500 ms left shows 1 and anything under 1000 ms gives
            // 0, which resets the button before onFinish.
            long second = millisUntilFinished / 1000;
            if (second > 0) {
                activity.sendVcodeButton.setText(String.format(activity.getString(R.string.count_down_format_text), second));
                activity.sendVcodeButton.setEnabled(false);
            } else {
                resetGetCodeButton();
            }
        } else {
            resetGetCodeButton();
        }
    }

    @Override
    public void onFinish() {
        resetGetCodeButton();
    }

    void resetGetCodeButton() {
        activity.sendVcodeButton.setEnabled(true);
        activity.sendVcodeButton.setText(R.string.get_again_text);
        // cancel() stops further ticks when the reset comes from onTick rather than the timer's
        // own end.
        cancel();
    }
}
