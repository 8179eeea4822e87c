/*
 * Delayed runnable from PlayerOrientationListener that disables that listener and returns the
 * activity to sensor-driven rotation. A fragment with no activity keeps its orientation, but the
 * listener is still disabled.
 */
package com.evvifen.student.player;

import android.content.pm.ActivityInfo;

class SensorRotationRestorer implements Runnable {
    final PlayerOrientationListener outer;

    SensorRotationRestorer(PlayerOrientationListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.disable();
        if (outer.fragment.getActivity() != null) {
            outer.fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
