package com.evvifen.student.player;

import android.content.pm.ActivityInfo;

class PlayerFragment$4$1 implements Runnable {
    final PlayerFragment$4 outer;

    PlayerFragment$4$1(PlayerFragment$4 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Stop listening before restoring sensor rotation, so no further delayed rotations are
        // posted.
        outer.disable();
        if (outer.fragment.getActivity() != null) {
            outer.fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
