/*
 * Binding callback for the download service. On connect it stores the service's binder on the
 * activity and sets isServiceBound; on disconnect it clears only the flag.
 */
package com.evvifen.student.download.download_choice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvifen.student.download.DownloadService;

class DownloadServiceConnection implements ServiceConnection {

    final DownloadChoiceActivity activity;

    DownloadServiceConnection(DownloadChoiceActivity downloadChoiceActivity) {

        activity = downloadChoiceActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the bound service to return a DownloadService.MyBinder. Because binder
        // is not cleared on disconnect, isServiceBound is the field to check.
        activity.binder = (DownloadService.MyBinder) service;
        activity.isServiceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.isServiceBound = false;
    }
}
