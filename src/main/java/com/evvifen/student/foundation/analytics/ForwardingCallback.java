/*
 * Relays the result of an online study-record save to the reporter's business listener. The
 * listener field is read when each result arrives, so while it is null the result is dropped
 * without notice.
 */
package com.evvifen.student.foundation.analytics;

import com.evvifen.student.foundation.Callback;

class ForwardingCallback implements Callback<String> {
    final StudyReporter reporter;

    ForwardingCallback(StudyReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onResult(String result) {
        if (reporter.listener != null) {
            reporter.listener.onBusinessSuccess(result);
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        if (reporter.listener != null) {
            reporter.listener.onBusinessFailed(errorCode, errorMsg);
        }
    }
}
