/*
 * Stores the download service's binder in the presenter when the bind completes, and clears it on
 * disconnect.
 */
package com.evvifen.student.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * service connection
 */
class DownloadServiceConnection implements ServiceConnection {

    final CallbackHelper presenter;

    /**
     * constructor
     */
    DownloadServiceConnection(CallbackHelper presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only for an in-process DownloadService.MyBinder; any other binder type
        // throws ClassCastException.
        this.presenter.binder = (DownloadService.MyBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.presenter.binder = null;
    }

}
