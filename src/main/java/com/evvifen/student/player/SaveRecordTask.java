/*
 * Timer task that calls doRequestSaveRecord(false) only while isSaveThread is set and the player
 * is READY with playWhenReady true. A paused, buffering or ended player is skipped, and exceptions
 * are printed.
 */
package com.evvifen.student.player;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.TimerTask;

class SaveRecordTask extends TimerTask {
    final PlayerFragment fragment;

    SaveRecordTask(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isSaveThread) {
            try {
                if (fragment.player != null) {
                    int playbackState = fragment.player.getPlaybackState();
                    if (playbackState == ExoPlayer.STATE_READY && fragment.player.getPlayWhenReady()) {
                        fragment.doRequestSaveRecord(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
