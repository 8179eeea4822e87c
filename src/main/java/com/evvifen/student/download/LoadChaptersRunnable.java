/*
 * Loads chapter rows on the executor into the presenter's chapters field, then posts
 * MSG_NOTIFY_CHAPTERS so the view is updated on the handler thread.
 */
package com.evvifen.student.download;

/**
 * runnable to load chapters, all downloading ones when no id is given
 */
class LoadChaptersRunnable implements Runnable {

    final CallbackHelper presenter;
    final String cid;
    final String cate;

    /**
     * constructor
     */
    LoadChaptersRunnable(CallbackHelper presenter, String cid, String cid2) {
        this.presenter = presenter;
        this.cid = cid;
        this.cate = cid2;
    }

    @Override
    public void run() {
        try {
            // A null course id loads every unfinished chapter; otherwise the course and category
            // pair selects them.
            if (cid == null) {
                // load all downloading chapters
                this.presenter.chapters = this.presenter.repository.getUnfinishedChapters();
            } else {
                this.presenter.chapters = this.presenter.repository.getChapters(cid, cate);
            }
        } catch (Exception e) {
            // A failed query leaves chapters at its previous value, and the notification below is
            // still posted.
            e.printStackTrace();
        }
        // send update notification
        if (null != this.presenter.handler) {
            this.presenter.handler.sendMessage(this.presenter.handler.obtainMessage(CallbackHelper.DownloadHandler.MSG_NOTIFY_CHAPTERS));
        }
    }

}
