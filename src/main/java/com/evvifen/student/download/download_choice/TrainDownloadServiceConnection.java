/*
 * Binds the activity to the download service: on connect it stores the service's binder and marks
 * the activity bound; on disconnect it only clears the bound flag.
 */
package com.evvifen.student.download.download_choice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvifen.student.download.DownloadService;

class TrainDownloadServiceConnection implements ServiceConnection {
    final DownloadTrainActivity activity;

    TrainDownloadServiceConnection(DownloadTrainActivity downloadTrainActivity) {
        activity = downloadTrainActivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast requires the service to return a DownloadService.MyBinder; binder is kept after
        // a disconnect, so check bound before using it.
        activity.binder = (DownloadService.MyBinder) iBinder;
        activity.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.bound = false;
    }
}
