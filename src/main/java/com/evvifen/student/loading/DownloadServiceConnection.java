/*
 * Keeps the download service binder on the loading activity and, on connect, decides whether to
 * clear the download database. It skips clearing when the service was running in the background or
 * a completed chapter is cached, and clears only when the database is unlocked.
 */
package com.evvifen.student.loading;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvifen.student.download.ChapterDownloadCache;
import com.evvifen.student.download.DownloadService;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.ThreadPoolHolder;

class DownloadServiceConnection implements ServiceConnection {
    final LoadingActivity activity;

    DownloadServiceConnection(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.downloadBinder = (DownloadService.MyBinder) service;
        if (activity.downloadBinder != null) {
            // If the user enters the app again, exit the background running mode.
            if (activity.downloadBinder.getBackgroundRunning()) {
                activity.downloadBinder.setBackgroundRunning(false);
                // Returning here skips the clearing, so existing download records stay while
                // background mode is left.
                return;
            }
            try {
                if (ChapterDownloadCache.getInstance().hasCompletedChapter()) {
                    return;
                }
            } catch (Exception e) {
                // If the cache check throws, the code falls through to the database check.
                e.printStackTrace();
            }
            DbPresenter downloadTask = new DbPresenter();
            if (!downloadTask.isDbLocked()) {
                // clearAll runs on the shared executor, off the main thread that delivers this
                // callback.
                ThreadPoolHolder.EXECUTOR.execute(
                        new DownloadCheckTask(this, downloadTask));
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            activity.downloadBinder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
