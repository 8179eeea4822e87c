/*
 * Watches raw device orientation while the player is shown. A reading near 270 or 90 degrees
 * stores landscape or reverse landscape in mTmpOrientation. If the user has forced sensor
 * landscape or sensor portrait and the device reaches a matching exact angle, the manual lock is
 * cleared. SensorRotationRestorer is then posted to hand rotation back to the sensor after one
 * second.
 */
package com.evvifen.student.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationListener;

class PlayerOrientationListener extends OrientationListener {
    final PlayerFragment fragment;

    PlayerOrientationListener(PlayerFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int direction = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        // A band of plus or minus 10 degrees: 265 stores LANDSCAPE, 95 stores REVERSE_LANDSCAPE,
        // and any angle outside both bands leaves mTmpOrientation unchanged.
        if (orientation >= 260 && orientation <= 280) {
            fragment.mTmpOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation >= 80 && orientation <= 100) {
            fragment.mTmpOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }

        // Only exact readings count here, so 269 leaves direction UNSPECIFIED and triggers
        // nothing.
        if (orientation == 270) {
            direction = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation == 90) {
            direction = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation == 0) {
            direction = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        if (!fragment.isPlayerTouchLocked()) {
            // For example, manual SENSOR_LANDSCAPE with a reading of 90 matches, while manual
            // SENSOR_PORTRAIT matches only a reading of 0. A touch-locked player skips this check.
            boolean needOrientationChange = (fragment.mManualOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && (direction == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || direction == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) || (fragment.mManualOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && direction == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (needOrientationChange) {
                // Clearing mManualOrientation first stops later readings from posting the restorer
                // again.
                fragment.mManualOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                Runnable runnable = new SensorRotationRestorer(this);
                //延时1s自动旋转
                fragment.getView().postDelayed(runnable, 1000);
            }
        }
    }
}
