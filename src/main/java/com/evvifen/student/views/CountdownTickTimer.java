/*
 * Drives a CountdownView from an Android CountDownTimer: each tick splits the remaining time into
 * hour, minute and second texts, and the finish notifies the view's listener before showing zeros.
 */
package com.evvifen.student.views;

import android.os.CountDownTimer;

final class CountdownTickTimer extends CountDownTimer {

    final CountdownView countdownView;

    CountdownTickTimer(CountdownView countdownView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.countdownView = countdownView;
    }

    @Override
    public void onTick(long millis) {
        // Ticks while the view isn't shown are dropped, so the display catches up on the next
        // visible tick.
        if (countdownView.isShown()) {
            // E.g. 3725000 ms gives 3725 s: hour 1, minute 2, second 5, written without zero
            // padding; hours aren't wrapped.
            int totalSeconds = (int) (millis / 1000);
            int second = totalSeconds % 60;
            int minute = totalSeconds / 60 % 60;
            int hour = totalSeconds / 3600;
            try {
                countdownView.setHourText(String.valueOf(hour));
                countdownView.setMinuteText(String.valueOf(minute));
                countdownView.setSecondText(String.valueOf(second));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish() {
        try {
            if (countdownView.timerFinishListener != null) {
                countdownView.timerFinishListener.onFinish();
            }
            // The zeros are set after the listener runs, so they overwrite any text the listener
            // sets.
            countdownView.setHourText("00").setMinuteText("00").setSecondText("00");
            cancel();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
