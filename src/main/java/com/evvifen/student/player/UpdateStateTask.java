/*
 * Background task queued by handleBuyState that writes the numeric purchase state for a course and
 * user through DbPresenter.updateStateAndPath, away from the calling thread.
 */
package com.evvifen.student.player;

import com.evvifen.student.download.db.DbPresenter;

class UpdateStateTask implements Runnable {

    final ChapterPlayHelper helper;
    final String courseId;
    final int buyState;
    final String userId;

    UpdateStateTask(ChapterPlayHelper helper, String courseId, int buyState, String userId) {
        this.helper = helper;
        this.courseId = courseId;
        this.buyState = buyState;
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            new DbPresenter().updateStateAndPath(courseId, buyState, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
