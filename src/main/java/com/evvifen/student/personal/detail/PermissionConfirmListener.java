/*
 * Re-requests the camera, read-storage and write-storage permissions together when the rationale's
 * OK is tapped. The grant result comes back to PersonalDetailActivity's onRequestPermissionsResult
 * under REQUEST_CAMERA_PERMISSION.
 */
package com.evvifen.student.personal.detail;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

/**
 * The OK of the permission rationale: asks again for the camera and storage permissions.
 */
class PermissionConfirmListener implements View.OnClickListener {
    final PersonalDetailActivity activity;

    PermissionConfirmListener(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All three are asked for in one request, so the user answers them in a single flow.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PersonalDetailActivity.REQUEST_CAMERA_PERMISSION);
    }
}
