/*
 * Timer task that reads the player's duration and position and sends countdown or finished
 * messages to the fragment's handler near the end of playback. It does this only when built with
 * login true. It runs on the Timer thread and only posts messages.
 */
package com.evvifen.student.player;

import java.util.TimerTask;

class EndCountdownTask extends TimerTask {
    final PlayerFragment fragment;
    final boolean login;

    EndCountdownTask(PlayerFragment fragment, boolean login) {
        this.fragment = fragment;
        this.login = login;
    }

    @Override
    public void run() {
        try {
            if (fragment.player != null) {
                // When entries 0 and 1 of trainModeSparse are both true, no message is sent.
                if (fragment.trainModeSparse.get(0) && fragment.trainModeSparse.get(1)) {
                    return;
                }
                long duration = fragment.player.getDuration();
                long position = fragment.player.getCurrentPosition();

                if (login) {
                    // A position past a known duration, with mPlayNext false, sends message 2 with
                    // obj -1.
                    if (duration > 0 && position > duration && !fragment.mPlayNext) {
                        if (fragment.mHandler != null) {
                            fragment.mHandler.sendMessage(fragment.mHandler.obtainMessage(2, -1));
                        }
                    } else {
                        // Whole seconds left, truncated: duration 60000 and position 55500 give 4,
                        // so message 1 is sent with arg1 4. A negative remainder also passes the
                        // check.
                        long time = (duration - position) / 1000;
                        if (time <= 5 && duration > 0 && fragment.mHandler != null) {
                            fragment.mHandler.sendMessage(fragment.mHandler.obtainMessage(1, (int) time, -1));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
