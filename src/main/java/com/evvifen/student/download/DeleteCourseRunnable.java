/*
 * Runs on the executor for unqueueAll, computing a finished count and a per-course state count. It
 * posts them as MSG_DELETE_COUNT, or a refresh message if anything throws.
 */
package com.evvifen.student.download;

/**
 * load chapter counts and post them to the view
 */
class DeleteCourseRunnable implements Runnable {


    final CallbackHelper presenter;
    final String cid;
    final String cate;


    /**
     * constructor
     */
    DeleteCourseRunnable(CallbackHelper CallbackHelper, String cid, String cid2) {
        this.presenter = CallbackHelper;
        this.cid = cid;
        this.cate = cid2;
    }


    @Override
    public void run() {
        try {

            // Stays -1 without a course id; the handler passes it on as the third count.
            int stateCount = -1;
            int finishedCount;
            if (this.cid == null) {
                // With no course id, the cached downloadingCount is reused, narrowed to int,
                // instead of querying.
                finishedCount = (int) this.presenter.downloadingCount;
            } else {
                stateCount = this.presenter.repository.getFinishedCountByState(this.cid, this.cate);
                finishedCount = this.presenter.queryFinishedCount();
            }
            // refresh
            this.presenter.handler.sendMessage(this.presenter.handler.obtainMessage(
                    CallbackHelper.DownloadHandler.MSG_DELETE_COUNT, finishedCount, stateCount));
        } catch (Exception e) {
            e.printStackTrace();
            this.presenter.sendRefreshMessage();
        }
    }

}
