/*
 * Handles the error-log upload result. On success it deletes the current month's log file, the
 * same file readLogs read, so those entries are not sent again, and then logs the result. A
 * failure only logs its code.
 */
package com.evvifen.student.foundation.analytics;

import com.evvifen.student.foundation.Callback;
import com.evvifen.student.utils.AppLogger;

class LogCleanupCallback implements Callback<String> {

    final StudyReporter reporter;

    LogCleanupCallback(StudyReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onResult(String result) {
        LogWriter.getInstance().deleteTodayLog();
        AppLogger.error(result);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        AppLogger.error(errorCode);
    }
}
