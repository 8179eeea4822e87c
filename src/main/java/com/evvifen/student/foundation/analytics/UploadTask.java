/*
 * Runs the reporter's offline-record drain on a pool thread; a database error or an interruption
 * ends the drain and is only printed.
 */
package com.evvifen.student.foundation.analytics;

import com.lidroid.xutils.exception.DbException;

class UploadTask implements Runnable {
    final StudyReporter reporter;

    UploadTask(StudyReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        try {
            reporter.uploadPending();
        }
        catch (DbException e) {
            e.printStackTrace();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
