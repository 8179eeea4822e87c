/*
 * Calls initializePlayer when the screen-state receiver reports state 2 and the fragment is
 * resumed. Other states go only to the no-op base handler.
 */
package com.evvifen.student.player;

import com.evvifen.student.receiver.NoOpScreenStateListener;

//监听屏幕状态变化
class PlayerScreenStateListener extends NoOpScreenStateListener {
    final PlayerFragment fragment;

    PlayerScreenStateListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScreenStateChange(int state) {
        super.onScreenStateChange(state);
        // Exceptions from initializePlayer are printed so the receiver callback does not throw.
        try {
            if (state == 2) {
                if (fragment.mResumed) {
                    fragment.initializePlayer();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
