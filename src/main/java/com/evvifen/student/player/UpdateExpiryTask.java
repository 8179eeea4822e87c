/*
 * Background task queued by saveExpiry that writes the learning-code expiry for a course and user
 * through DbPresenter.updateSizeAndPath. Long.MAX_VALUE is written when no end date is set.
 */
package com.evvifen.student.player;

import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.utils.AppLogger;

class UpdateExpiryTask implements Runnable {

    final ChapterPlayHelper helper;
    final String courseId;
    final long expiry;
    final String userId;

    UpdateExpiryTask(ChapterPlayHelper helper, String courseId, long expiry, String userId) {
        this.helper = helper;
        this.courseId = courseId;
        this.expiry = expiry;
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            new DbPresenter()
                    .updateSizeAndPath(courseId, expiry, userId);
        } catch (Exception e) {
            // A failed write is only logged, and because verification was already reported
            // finished, the user is not told.
            e.printStackTrace();
            AppLogger.info("保存学习码到期时间失败!");
        }
    }
}
