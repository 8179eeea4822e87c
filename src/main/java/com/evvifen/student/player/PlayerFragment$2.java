package com.evvifen.student.player;

import com.evvifen.student.receiver.NoOpScreenStateListener;

//监听屏幕状态变化
class PlayerFragment$2 extends NoOpScreenStateListener {
    final PlayerFragment fragment;

    PlayerFragment$2(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScreenStateChange(int state) {
        super.onScreenStateChange(state);
        try {
            // State 2 rebuilds the player, but only while mResumed is set; other states are
            // ignored.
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
