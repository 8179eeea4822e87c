/*
 * Background task that calls clearAll on the download DbPresenter it was given;
 * DownloadServiceConnection creates it only when that database is not locked.
 */
package com.evvifen.student.loading;

import com.evvifen.student.download.db.DbPresenter;

class DownloadCheckTask implements Runnable {
    final DownloadServiceConnection connection;
    final DbPresenter downloadTask;

    DownloadCheckTask(DownloadServiceConnection connection, DbPresenter downloadTask) {
        this.connection = connection;
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        downloadTask.clearAll();
    }
}
